/*
 * Holds a desktop's style choices as strings: wallpaper id, name, file and position, background
 * and font colours, transparency, and theme name, path and id. The fields are public, so callers
 * can read them directly or through the accessors. Nothing is converted or validated here.
 */
package net.symevan.usm.desktop.bean;

public class StylesBean {

	// 背景图片id
	public String wallpaperid;
	// 背景图片名称
	public String wallpapername;
	// 背景图片路径
	public String wallpaperfile;
	// 背景图片位置
	public String wallpaperposition;
	//背景颜色
	public String backgroundcolor;
	//字体颜色
	public String fontcolor;
	//透明度
	public String transparency;
	//主题名称
	public String theme_name;
	//主题路径
	public String theme_path;
	//主题id
	public String theme_id;
	
	/**
	 * Colours and transparency are kept as plain text; no format or range is checked, so whatever
	 * string is set is returned unchanged.
	 */
	public String getBackgroundcolor() {
		return backgroundcolor;
	}
	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}
	public String getFontcolor() {
		return fontcolor;
	}
	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}
	/**
	 * The theme accessors keep the underscores of their fields, so their bean property names are
	 * theme_name, theme_path and theme_id, unlike the run-together wallpaper names.
	 */
	public String getTheme_name() {
		return theme_name;
	}
	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}
	
	public String getTheme_path() {
		return theme_path;
	}
	public void setTheme_path(String theme_path) {
		this.theme_path = theme_path;
	}
	
	public String getTheme_id() {
		return theme_id;
	}
	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public String getTransparency() {
		return transparency;
	}
	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}
	public String getWallpaperfile() {
		return wallpaperfile;
	}
	public void setWallpaperfile(String wallpaperfile) {
		this.wallpaperfile = wallpaperfile;
	}
	public String getWallpaperid() {
		return wallpaperid;
	}
	public void setWallpaperid(String wallpaperid) {
		this.wallpaperid = wallpaperid;
	}
	public String getWallpapername() {
		return wallpapername;
	}
	public void setWallpapername(String wallpapername) {
		this.wallpapername = wallpapername;
	}
	public String getWallpaperposition() {
		return wallpaperposition;
	}
	public void setWallpaperposition(String wallpaperposition) {
		this.wallpaperposition = wallpaperposition;
	}
}
