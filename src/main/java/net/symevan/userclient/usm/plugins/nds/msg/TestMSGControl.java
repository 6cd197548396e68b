/*
 * Sends one fixed test reminder through the same path as the real sender. getMsg builds a single
 * DbMsg for the account test_account, and run looks that account up through the OrgManager and
 * passes the message to WSMsgFactory.sendMsgByPersonId. A failure anywhere, including an unknown
 * account, is caught once and logged.
 */
package net.symevan.userclient.usm.plugins.nds.msg;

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

public class TestMSGControl implements Runnable{

	
	  protected static  Log log = LogFactory.getLog( "org", TestMSGControl.class); 
	  public void run() {
		  try {
				List<DbMsg> msgList = getMsg();
				OrgManager orgManager = OrgManagerFactory.getOrgManager();
				for(int i=0;i<msgList.size();i++){
					DbPerson p =(DbPerson)orgManager.getPersonByAccount(msgList.get(i).getSend());
				    WSMsgFactory.sendMsgByPersonId(msgList.get(i),p.getID(),"");
				    log.info("成功发送客户端提醒："+p.getName());
				}
				 
			}
			catch (Exception e) {
				
				log.error("发送客户端提醒 error!!!! " + e) ;
			}
	  }

	  
	  public List getMsg(){
		  List li = new ArrayList();
		    
				  
				      DbMsg msg = new DbMsg("org");
					  msg.setSend("test_account");
					  msg.setTitle("test");
					  msg.setBody("消息测试。。");
					  // The activity link is left empty, so the test message has no link, unlike
					  // those built from database rows.
					  msg.setActivityInstId("");
					  msg.setProcessInstId("rise");
					  msg.setStatus("NORMAL");
					  msg.setType("OFFICE");
					  msg.setSendTime(new Date());
					  li.add(msg);
					  
    
		return li;
		
	}
	  
	  
	  
}
