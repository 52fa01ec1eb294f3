package com.obvotec.agylia.agylia.Data.Application;

import androidx.annotation.Keep;

import com.obvotec.agylia.agylia.download.ColorParsing;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.ApplicationThemeRealmProxyInterface;

import java.io.Serializable;
import java.util.Objects;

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
        
        this.realmSet$primaryColor(primaryColor);
        this.realmSet$fontNormal(fontNormal);
        this.realmSet$fontBold(fontBold);
        this.realmSet$fontItalic(fontItalic);
    }
    
    public final boolean hasPrimaryColor() {
        return realmGet$primaryColor() != null;
    }
    
    // Parses the primary colour into a colour int; the colour must be set.
    public final int getPrimaryColorInt() {
        java.lang.String color = realmGet$primaryColor();
        Objects.requireNonNull(color);
        return ColorParsing.INSTANCE.parseRgba(color);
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
