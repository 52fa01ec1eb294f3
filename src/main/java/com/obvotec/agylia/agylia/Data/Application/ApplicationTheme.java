package com.obvotec.agylia.agylia.Data.Application;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.download.ColorParsing;

import com.google.gson.annotations.SerializedName;

import kotlin.Metadata;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ApplicationThemeRealmProxyInterface;

import java.io.Serializable;
import java.util.Objects;

@Metadata(d1 = {"\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u000f\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\b\u0017\u0018\u00002\u00020\u00012\u00020\u0002B\u0007\b\u0016\u00a2\u0006\u0002\u0010\u0003B'\b\u0016\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0005\u0012\u0006\u0010\u0007\u001a\u00020\u0005\u0012\u0006\u0010\b\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\tJ\u0006\u0010\u0014\u001a\u00020\u0015J\u0006\u0010\u0016\u001a\u00020\u0017J\u000e\u0010\u0018\u001a\u00020\u00192\u0006\u0010\u0004\u001a\u00020\u0005R\u001e\u0010\u0007\u001a\u00020\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\n\u0010\u000b\"\u0004\b\f\u0010\rR\u001e\u0010\b\u001a\u00020\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000b\"\u0004\b\u000f\u0010\rR\u001e\u0010\u0006\u001a\u00020\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0010\u0010\u000b\"\u0004\b\u0011\u0010\rR \u0010\u0004\u001a\u0004\u0018\u00010\u00058\u0006@\u0006X\u0087\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u000b\"\u0004\b\u0013\u0010\r\u00a8\u0006\u001a"}, d2 = {"Lcom/obvotec/agylia/agylia/Data/Application/ApplicationTheme;", "Lio/realm/RealmObject;", "Ljava/io/Serializable;", "()V", "primaryColor", "", "fontNormal", "fontBold", "fontItalic", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", "getFontBold", "()Ljava/lang/String;", "setFontBold", "(Ljava/lang/String;)V", "getFontItalic", "setFontItalic", "getFontNormal", "setFontNormal", "getPrimaryColor", "setPrimaryColor", "getPrimaryColorr", "", "hasPrimaryColor", "", "setPrimaryColorr", "", "app_release"}, mv = {1, 6, 0}, xi = 48)
@Keep
public class ApplicationTheme extends RealmObject implements Serializable, ApplicationThemeRealmProxyInterface {
    @SerializedName(value = "primary-colour")
    private String primaryColor;
    @SerializedName(value = "font-normal")
    private String fontNormal;
    @SerializedName(value = "font-bold")
    private String fontBold;
    @SerializedName(value = "font-italic")
    private String fontItalic;
    
    public ApplicationTheme() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        
        this.realmSet$fontNormal("");
        this.realmSet$fontBold("");
        this.realmSet$fontItalic("");
    }
    
    public final java.lang.String getFontBold() {
        return realmGet$fontBold();
    }
    
    public final void setFontBold(java.lang.String fontBold) {
        realmSet$fontBold(fontBold);
    }
    
    public final java.lang.String getFontItalic() {
        return realmGet$fontItalic();
    }
    
    public final void setFontItalic(java.lang.String fontItalic) {
        realmSet$fontItalic(fontItalic);
    }
    
    public final java.lang.String getFontNormal() {
        return realmGet$fontNormal();
    }
    
    public final void setFontNormal(java.lang.String fontNormal) {
        realmSet$fontNormal(fontNormal);
    }
    
    public final java.lang.String getPrimaryColor() {
        return realmGet$primaryColor();
    }
    
    public final void setPrimaryColor(java.lang.String primaryColor) {
        realmSet$primaryColor(primaryColor);
    }
    
    public ApplicationTheme(java.lang.String primaryColor, java.lang.String fontNormal,
            java.lang.String fontBold, java.lang.String fontItalic) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        
        this.realmSet$fontNormal("");
        this.realmSet$fontBold("");
        this.realmSet$fontItalic("");
        this.realmSet$primaryColor(primaryColor);
        this.realmSet$fontNormal(fontNormal);
        this.realmSet$fontBold(fontBold);
        this.realmSet$fontItalic(fontItalic);
    }
    
    public final boolean hasPrimaryColor() {
        return realmGet$primaryColor() != null;
    }
    
    // Parses the primary colour into a colour int; the colour must be set.
    public final int getPrimaryColorr() {
        ColorParsing parsing = ColorParsing.INSTANCE;
        java.lang.String color = realmGet$primaryColor();
        Objects.requireNonNull(color);
        return parsing.parseRgba(color);
    }
    
    public final void setPrimaryColorr(java.lang.String primaryColor) {
        realmSet$primaryColor(primaryColor);
    }

    @Override
    public String realmGet$fontBold() {
        return fontBold;
    }

    @Override
    public String realmGet$fontItalic() {
        return fontItalic;
    }

    @Override
    public String realmGet$fontNormal() {
        return fontNormal;
    }

    @Override
    public String realmGet$primaryColor() {
        return primaryColor;
    }

    public void realmSet$fontBold(String fontBold) {
        this.fontBold = fontBold;
    }

    public void realmSet$fontItalic(String fontItalic) {
        this.fontItalic = fontItalic;
    }

    public void realmSet$fontNormal(String fontNormal) {
        this.fontNormal = fontNormal;
    }

    public void realmSet$primaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }
}
