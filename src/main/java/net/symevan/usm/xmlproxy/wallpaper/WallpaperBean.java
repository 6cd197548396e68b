/*
 * Plain mutable holder of one wallpaper's string settings. Fields start null and only the setters
 * change them, so an entry left out of the configuration reads back as null.
 */
package net.symevan.usm.xmlproxy.wallpaper;

/**
 * One desktop wallpaper from wallpaper_config.xml, filled by WallpaperBeanManager: each property
 * reads "&lt;configid&gt;.&lt;property&gt;".
 */
public class WallpaperBean {

	private String id;

	private String name;

	private String pathtofile;

	private String pathtothumbnail;

	/**
	 * The colours and the position are kept as the configured text. Nothing here parses or checks
	 * them, so callers receive exactly what the file holds and must handle null or malformed
	 * values themselves.
	 */
	private String backgroundcolor;

	private String fontcolor;

	private String wallpaperposition;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathtofile() {
		return pathtofile;
	}

	public void setPathtofile(String pathtofile) {
		this.pathtofile = pathtofile;
	}

	public String getPathtothumbnail() {
		return pathtothumbnail;
	}

	public void setPathtothumbnail(String pathtothumbnail) {
		this.pathtothumbnail = pathtothumbnail;
	}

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

	public String getWallpaperposition() {
		return wallpaperposition;
	}

	public void setWallpaperposition(String wallpaperposition) {
		this.wallpaperposition = wallpaperposition;
	}
}
