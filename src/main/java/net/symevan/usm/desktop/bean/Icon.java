/*
 * A plain holder of four strings, with size and time kept as text exactly as given. The
 * constructor takes them in the order size, lastmod, url, name, which differs from the field
 * order, so callers must pass them that way.
 */
package net.symevan.usm.desktop.bean;

/**
 * An icon file offered by IconAction: file name, size in bytes, url and last-modified time.
 */
public class Icon {

	private String name;

	private String size;

	private String url;

	private String lastmod;

	public Icon(String size, String lastmod, String url, String name) {
		this.size = size;
		this.lastmod = lastmod;
		this.url = url;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastmod() {
		return lastmod;
	}

	public void setLastmod(String lastmod) {
		this.lastmod = lastmod;
	}
}
