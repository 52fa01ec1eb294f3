package com.obvotec.agylia.agylia.Data.Application;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeViewModel;

import kotlin.Metadata;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.HomeTileRealmProxyInterface;

@Metadata(d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b\u000e\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0017\u0018\0 %2\u00020\u0001:\u0001%B\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010!\u001a\u00020\"2\u0006\u0010#\u001a\u00020$R\u001a\u0010\u0003\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0005\u0010\u0006\"\u0004\b\u0007\u0010\bR\u001a\u0010\t\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u0006\"\u0004\b\u000b\u0010\bR\u001a\u0010\f\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u0006\"\u0004\b\u000e\u0010\bR\u001c\u0010\u000f\u001a\u0004\u0018\u00010\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u0006\"\u0004\b\u0011\u0010\bR\u001c\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u001a\u0010\u0018\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0019\u0010\u0006\"\u0004\b\u001a\u0010\bR\u001a\u0010\u001b\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u0006\"\u0004\b\u001d\u0010\bR\u001a\u0010\u001e\u001a\u00020\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010\u0006\"\u0004\b \u0010\b\u00a8\u0006&"}, d2 = {"Lcom/obvotec/agylia/agylia/Data/Application/HomeTile;", "Lio/realm/RealmObject;", "()V", "action", "", "getAction", "()Ljava/lang/String;", "setAction", "(Ljava/lang/String;)V", "area", "getArea", "setArea", "detail", "getDetail", "setDetail", "empty", "getEmpty", "setEmpty", "image", "Lcom/obvotec/agylia/agylia/Data/Application/HomeTileImage;", "getImage", "()Lcom/obvotec/agylia/agylia/Data/Application/HomeTileImage;", "setImage", "(Lcom/obvotec/agylia/agylia/Data/Application/HomeTileImage;)V", "ref", "getRef", "setRef", "title", "getTitle", "setTitle", "type", "getType", "setType", "hasItems", "", "model", "Lcom/obvotec/agylia/agylia/HomeActivity/HomeFragment/HomeViewModel;", "Companion", "app_release"}, mv = {1, 6, 0}, xi = 48)
@Keep
public class HomeTile extends RealmObject implements HomeTileRealmProxyInterface {
    private java.lang.String area;
    private java.lang.String title;
    private java.lang.String detail;
    private com.obvotec.agylia.agylia.Data.Application.HomeTileImage image;
    private java.lang.String empty;
    private java.lang.String type;
    private java.lang.String action;
    private java.lang.String ref;
    public static final com.obvotec.agylia.agylia.Data.Application.HomeTile.Companion Companion = new Companion();
    public static final java.lang.String LIST_TILE = "list-cell";
    public static final java.lang.String DETAIL_TILE = "detail-cell";
    public static final java.lang.String TITLE_TILE = "title-cell";
    
    public HomeTile() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        this.realmSet$area("");
        this.realmSet$title("");
        this.realmSet$detail("");
        this.realmSet$type("");
        this.realmSet$action("");
        this.realmSet$ref("");
    }
    
    public final java.lang.String getArea() {
        return realmGet$area();
    }
    
    public final void setArea(java.lang.String area) {
        realmSet$area(area);
    }
    
    public final java.lang.String getTitle() {
        return realmGet$title();
    }
    
    public final void setTitle(java.lang.String title) {
        realmSet$title(title);
    }
    
    public final java.lang.String getDetail() {
        return realmGet$detail();
    }
    
    public final void setDetail(java.lang.String detail) {
        realmSet$detail(detail);
    }
    
    public final com.obvotec.agylia.agylia.Data.Application.HomeTileImage getImage() {
        return realmGet$image();
    }
    
    public final void setImage(com.obvotec.agylia.agylia.Data.Application.HomeTileImage image) {
        realmSet$image(image);
    }
    
    public final java.lang.String getEmpty() {
        return realmGet$empty();
    }
    
    public final void setEmpty(java.lang.String empty) {
        realmSet$empty(empty);
    }
    
    public final java.lang.String getType() {
        return realmGet$type();
    }
    
    public final void setType(java.lang.String type) {
        realmSet$type(type);
    }
    
    public final java.lang.String getAction() {
        return realmGet$action();
    }
    
    public final void setAction(java.lang.String action) {
        realmSet$action(action);
    }
    
    public final java.lang.String getRef() {
        return realmGet$ref();
    }
    
    public final void setRef(java.lang.String ref) {
        realmSet$ref(ref);
    }
    
    // True when the model holds no items for this tile.
    public final boolean hasItems(com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeViewModel model) {
        return model.getItemsForTile(this).isEmpty();
    }

    @Override
    public String realmGet$action() {
        return action;
    }

    @Override
    public String realmGet$area() {
        return area;
    }

    @Override
    public String realmGet$detail() {
        return detail;
    }

    @Override
    public String realmGet$empty() {
        return empty;
    }

    @Override
    public HomeTileImage realmGet$image() {
        return image;
    }

    @Override
    public String realmGet$ref() {
        return ref;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    public void realmSet$action(String action) {
        this.action = action;
    }

    public void realmSet$area(String area) {
        this.area = area;
    }

    public void realmSet$detail(String detail) {
        this.detail = detail;
    }

    public void realmSet$empty(String empty) {
        this.empty = empty;
    }

    public void realmSet$image(HomeTileImage image) {
        this.image = image;
    }

    public void realmSet$ref(String ref) {
        this.ref = ref;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }
    
    @Metadata(d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2 = {"Lcom/obvotec/agylia/agylia/Data/Application/HomeTile$Companion;", "", "()V", "DETAIL_TILE", "", "LIST_TILE", "TITLE_TILE", "app_release"}, mv = {1, 6, 0}, xi = 48)
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
