/*
 * Lists the image files in the desktop explorer widget's resource folder and exposes them as JSON
 * in jsonstr for the view. getIcons reads each file's size, modification time and relative URL
 * into Icon beans. getJson serializes any bean list as an array under a named root key.
 */
package net.symevan.usm.desktop.action;

import com.opensymphony.xwork2.Action;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.fdt.define.designer.utils.HtmlFileUtil;
import net.symevan.usm.desktop.bean.Icon;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class IconAction implements Action {
	
	private final String icon_regexp="^(/{0,1}\\w){1,}\\.(gif|dmp|png|jpg)$|^\\w{1,}\\.(gif|dmp|png|jpg)$";
	protected static Log log = LogFactory.getLog("org",IconAction.class); 
	/**
	 * Holds the JSON text produced by getIcons for the result page to read.
	 */
	public String jsonstr = "";
	
	/**
	 * The resulting JSON looks like {"images":[...]}, with one object per file; an unreadable or
	 * missing folder gives an empty array, not an error.
	 */
	public String getIcons() {
		String path = "desktop/widgets/jdsexplorer/resouces/images/";
		// Each slash becomes two backslash characters in the string passed to the template path
		// lookup.
		String curpath = path.replaceAll("/", "\\\\\\\\");
		String absolutePath = HtmlFileUtil.getFdtTemplateAbsolutePath(curpath);
		ArrayList<Icon> icons = new ArrayList<Icon>();
		try {
			File dir  =new File(absolutePath);
		    String[] fs  =dir.list();
		    int cnt = fs==null?0:fs.length;
		    for (int i = 0;i<cnt;i++){		    	
		    	File file = new File(absolutePath, fs[i]);
		    	long timeStamp = file.lastModified();
		    	SimpleDateFormat  formatter   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm");   
		    	String tsForm = formatter.format(new Date(timeStamp));
		    	// Size is in bytes and kept as a string; the URL is the slash-separated relative
		    	// path plus the file name.
		    	Icon icon = new Icon(file.length()+"",tsForm,path+fs[i],fs[i]);
		    	icons.add(icon);
		    }
		} catch (Exception e) {
			// Files read before a failure are still serialized below.
			e.printStackTrace();
		}
		String[] param = {"name","size","url","lastmod"};
		jsonstr = getJson("images",icons,param);
		return SUCCESS;
	}
	
	/**
	 * Runs a case-insensitive Perl5 search anywhere in source; a malformed pattern yields false.
	 */
	public boolean isSoftRegexpValidate(String source,String regexp)
	{
		PatternCompiler compiler;
		try {
			compiler = new Perl5Compiler();
			PatternMatcher matcher = new Perl5Matcher();
			Pattern softPattern = compiler.compile(regexp, Perl5Compiler.CASE_INSENSITIVE_MASK);
			return  matcher.contains(source, softPattern);
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Each item becomes a JSON object through JSONObject.fromObject; if anything throws, the empty
	 * result string is returned.
	 */
	public String getJson(String root,ArrayList items,String[] param) {
		String result = new String();
		JSONArray jsonArray = new JSONArray();
		try {
			for (int i=0 ; i<items.size(); i++){
				jsonArray.add(JSONObject.fromObject(items.get(i)));
			}
			JSONObject jsonobject = new JSONObject();
			jsonobject.put(root, jsonArray);
			result = jsonobject.toString();
			return result;
		} catch (Exception e) {
		}
		return result;
	}
	
	public String execute() throws Exception {
		return SUCCESS;
	}
}
