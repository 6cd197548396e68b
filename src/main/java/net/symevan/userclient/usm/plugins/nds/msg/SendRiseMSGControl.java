/*
 * Turns pending rows of the risenet_rtx_msg table into client reminders and sends them. run first
 * calls getMsg, which reads every row with issend = 1 over a connection from Conn.getConn and
 * builds one DbMsg per recipient login name. In the same serializable transaction it then flips
 * those rows to issend = 0. run then resolves each message's account to a person through the
 * OrgManager and hands the message to WSMsgFactory.sendMsgByPersonId.
 */
package net.symevan.userclient.usm.plugins.nds.msg;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.symevan.common.logging.Log;
import net.symevan.common.logging.LogFactory;
import net.symevan.common.org.base.OrgManager;
import net.symevan.common.org.base.OrgManagerFactory;
import net.symevan.common.org.impl.database.DbMsg;
import net.symevan.common.org.impl.database.DbPerson;
import net.symevan.common.org.service.WSMsgFactory;
import net.symevan.j2ee.util.StringUtil;
import net.symevan.userclient.usm.plugins.nds.connection.db.Conn;
import net.symevan.userclient.usm.ws.server.ServerBeanManager;

public class SendRiseMSGControl implements Runnable{

	
	  protected static  Log log = LogFactory.getLog( "org", SendRiseMSGControl.class); 
	  public void run() {
		  try {
				List<DbMsg> msgList = getMsg();
				OrgManager orgManager = OrgManagerFactory.getOrgManager();
				// getMsg has already set the rows to issend = 0, so they are not read again: a message
				// that fails (an unknown account) is only logged, and the others are still sent.
				for(int i=0;i<msgList.size();i++){
					try {
						DbPerson p =(DbPerson)orgManager.getPersonByAccount(msgList.get(i).getSend());
					    WSMsgFactory.sendMsgByPersonId(msgList.get(i),p.getID(),"");
					    log.info("成功发送客户端提醒："+p.getName());
					} catch (Exception e) {
						log.error("发送客户端提醒 error!!!! " + e) ;
					}
				}
				 
			}
			catch (Exception e) {
				
				log.error("发送客户端提醒 error!!!!") ;
			}
	  }

	  
	  public List getMsg(){
		  List li = new ArrayList();
		    // The OA server value is prefixed to each rewritten relative URL to form the activity
		    // link stored on the message.
		    String server = ServerBeanManager.getEsbBeanList().getOaserver();
		    Connection riseConn = Conn.getConn();
		    Statement sta = null;
			 String sql = "select m.title,m.rtxcontent,m.httpurl,m.senduser,m.sendloginname,m.ctime from risenet_rtx_msg m where m.issend = 1"  ;
			 try {
			 // the update below then sees the rows this select reads, and none added since
			 riseConn.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			 sta = riseConn.createStatement() ;
			 ResultSet rs = sta.executeQuery(sql) ;

			 while(rs.next()){
				  String title = rs.getString("title");
				  String body = rs.getString("rtxcontent");
				  String url = rs.getString("httpurl");
				  // Links containing risetransfer open through jdsinstance.jsp and all others
				  // through openInstanceAction.do, e.g. a/instanceframe.jsp?id=7 becomes
				  // a/openInstanceAction.do?id=7; replaceAll treats its first argument as a
				  // regular expression.
				  if(url.indexOf("risetransfer")>-1){
					  url = url.replaceAll("instanceframe.jsp","jdsinstance.jsp");
				  }else{
				      url = url.replaceAll("instanceframe.jsp","openInstanceAction.do");
				  }
				  String users = rs.getString("sendloginname");
				  
				  // A row with no login names produces no message, yet the update below still
				  // marks it as sent.
				  if(users != null && !"".equals(users)){
					  // Each semicolon-separated name gets its own message: "u1;u2" yields two
					  // messages with the same title, body and link.
					  String[] user = users.split(";");
					  for(int i=0;i<user.length;i++){
						  DbMsg msg = new DbMsg("org");
						  msg.setSend(user[i]);
						  msg.setTitle(title);
						  body = StringUtil.replace(body,"\n"," ");
						  body = StringUtil.replace(body,"\r"," ");
						  // Newlines become spaces, and any body containing the text null anywhere
						  // is replaced by the fixed text 公文待办.
						  msg.setBody(body.indexOf("null")>-1?"公文待办":body);
						  msg.setActivityInstId(server+url);
						  msg.setProcessInstId("rise");
						  msg.setStatus("NORMAL");
						  msg.setType("OFFICE");
						  msg.setSendTime(new Date());
						  li.add(msg);
					  }
				  }
		 
			 }
			 //读取完，修改消息状态: only when every row was read, so a failed read leaves them pending
			 sql = "update risenet_rtx_msg  m set  m.issend = 0 where m.issend = 1"  ;
			 sta.executeUpdate(sql);
		
	 } catch (SQLException e) {
			// The exception is only printed, so the caller gets the messages built before the
			// failure.
			e.printStackTrace();
		}finally{
			try {
				if (sta != null)
					sta.close();
				riseConn.commit();
				riseConn.close();
	 		} catch (SQLException e) {
	 			e.printStackTrace();
	 		}
		}
		return li;
		
	}
	  
	  
	  
}
