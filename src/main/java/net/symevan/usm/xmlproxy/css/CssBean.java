/*
 * Plain mutable holder of one theme's string settings. Every field starts null and only its setter
 * changes it, so a value the configuration leaves out reads back as null.
 */
package net.symevan.usm.xmlproxy.css;

/**
 * One desktop theme from css_config.xml, filled by CssBeanManager: each property reads
 * "&lt;configid&gt;.&lt;property&gt;".
 */
public class CssBean {

	private String id;

	private String name;

	private String pathtofile;

	private String pathtothumbnail;

	/**
	 * Kept as the configured text. Nothing here parses or range-checks it, so callers get exactly
	 * what the file holds.
	 */
	private String transparency;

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

	public String getTransparency() {
		return transparency;
	}

	public void setTransparency(String transparency) {
		this.transparency = transparency;
	}
}
