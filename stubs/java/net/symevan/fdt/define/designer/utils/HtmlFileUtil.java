/* Stand-in for the form designer's file helper (not this project's code): resolves paths under the web app's directory. */
package net.symevan.fdt.define.designer.utils;

import java.io.File;

import com.opensymphony.xwork2.ActionContext;

import org.apache.struts2.ServletActionContext;

public class HtmlFileUtil {

	/**
	 * The absolute path of relPath (separated by "/" or "\") under the web app's directory: the
	 * servlet context's real path when there is one, else src/main/webapp under the working
	 * directory.
	 */
	public static String getFdtTemplateAbsolutePath(String relPath) {
		String base = null;
		if (ActionContext.getContext() != null && ServletActionContext.getServletContext() != null) {
			base = ServletActionContext.getServletContext().getRealPath("/");
		}
		if (base == null) {
			base = new File("src/main/webapp").getAbsolutePath();
		}
		String rel = relPath.replaceAll("[\\\\/]+", "/");
		return new File(base, rel).getPath();
	}
}
