package com.obvotec.agylia.agylia.Data.Application;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.HomeActivity.HomeFragment.HomeViewModel;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.HomeTileRealmProxyInterface;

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
    public final boolean hasNoItems(HomeViewModel model) {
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
}
