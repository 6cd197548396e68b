-- Stand-in sample data of the org database (outside data, not this project's): the org, persons,
-- applications, modules and rights (ro_* tables), and the org framework's own person data.
-- Orgs: 区政府 > 办公室, 信息中心 > 开发科.
insert into ro_org (uuid, orgid, cnname, parentorgid, memo, serialindex, orgtype) values ('org-root', 'org-root', '区政府', null, null, '1', '0');
insert into ro_org (uuid, orgid, cnname, parentorgid, memo, serialindex, orgtype) values ('org-office', 'org-office', '办公室', 'org-root', null, '1', '1');
insert into ro_org (uuid, orgid, cnname, parentorgid, memo, serialindex, orgtype) values ('org-it', 'org-it', '信息中心', 'org-root', null, '2', '1');
insert into ro_org (uuid, orgid, cnname, parentorgid, memo, serialindex, orgtype) values ('org-dev', 'org-dev', '开发科', 'org-it', null, '1', '1');
-- Persons, their login accounts and orgs.
insert into ro_person (uuid, personid, cnname, enname, sex, marry, politicalstat, mobile, indextype, dome) values ('p-admin', 'p-admin', '管理员', 'admin', 1, 0, 0, null, '1', null);
insert into ro_person (uuid, personid, cnname, enname, sex, marry, politicalstat, mobile, indextype, dome) values ('p-zhang', 'p-zhang', '张三', 'zhang', 1, 1, 0, '13800000001', '2', null);
insert into ro_person (uuid, personid, cnname, enname, sex, marry, politicalstat, mobile, indextype, dome) values ('p-li', 'p-li', '李四', 'li', 1, 0, 0, '13800000002', '3', null);
insert into ro_person (uuid, personid, cnname, enname, sex, marry, politicalstat, mobile, indextype, dome) values ('p-wang', 'p-wang', '王五', 'wang', 2, 0, 0, '13800000003', '4', null);
insert into ro_personaccount (uuid, personid, userid, password) values ('acc-admin', 'p-admin', 'admin', 'admin');
insert into ro_personaccount (uuid, personid, userid, password) values ('acc-zhang', 'p-zhang', 'zhang', '123');
insert into ro_personaccount (uuid, personid, userid, password) values ('acc-li', 'p-li', 'li', '123');
insert into ro_personaccount (uuid, personid, userid, password) values ('acc-wang', 'p-wang', 'wang', '123');
insert into ro_orgperson (uuid, orgid, personid) values ('op-admin', 'org-office', 'p-admin');
insert into ro_orgperson (uuid, orgid, personid) values ('op-zhang', 'org-it', 'p-zhang');
insert into ro_orgperson (uuid, orgid, personid) values ('op-li', 'org-dev', 'p-li');
insert into ro_orgperson (uuid, orgid, personid) values ('op-wang', 'org-dev', 'p-wang');
-- Applications of subsystem "system": 所有应用 > 办公, 信息.
insert into ro_application (uuid, appcatalogid, parentappcatalogid, systemid, cnname, enname, apptype, status, funcurl, icon, serialindex, memo) values ('16416', '16416', null, 'system', '所有应用', '16416', 0, 0, null, null, '0', null);
insert into ro_application (uuid, appcatalogid, parentappcatalogid, systemid, cnname, enname, apptype, status, funcurl, icon, serialindex, memo) values ('app-office', 'app-office', '16416', 'system', '办公', 'app-office', 0, 0, null, null, '1', '区政府');
insert into ro_application (uuid, appcatalogid, parentappcatalogid, systemid, cnname, enname, apptype, status, funcurl, icon, serialindex, memo) values ('app-pub', 'app-pub', '16416', 'system', '信息', 'app-pub', 0, 0, null, null, '2', '区委');
-- Modules (enname = window id); 公文 signs on through SSO definition sso-oa.
insert into ro_module (uuid, moduleid, cnname, enname, funcurl, url, ifsso, moduletype, width, height, ssoid, icon, createtime, serialindex, memo) values ('mod-mail', 'mod-mail', '邮件', 'mail', 'http://127.0.0.1:8080/usm/mail.jsp', 'http://127.0.0.1:8080/usm/mail.jsp', 0, 0, 600, 400, null, 'images/mail.png', date '2024-01-01', 1, null);
insert into ro_module (uuid, moduleid, cnname, enname, funcurl, url, ifsso, moduletype, width, height, ssoid, icon, createtime, serialindex, memo) values ('mod-news', 'mod-news', '新闻发布', 'news', 'http://127.0.0.1:8080/usm/news.jsp?type=1', 'http://127.0.0.1:8080/usm/news.jsp?type=1', 0, 0, 600, 400, null, 'images/news.png', date '2024-01-01', 2, null);
insert into ro_module (uuid, moduleid, cnname, enname, funcurl, url, ifsso, moduletype, width, height, ssoid, icon, createtime, serialindex, memo) values ('mod-doc', 'mod-doc', '公文', 'doc', 'http://127.0.0.1:8080/usm/doc.jsp', 'http://127.0.0.1:8080/usm/doc.jsp', 1, 0, 800, 600, 'sso-oa', 'images/doc.png', date '2024-01-01', 3, null);
-- OA办公 lies on the OA server (server_config.xml oaserver): it signs on through the OA sign-on (ssourl); in no subsystem, granted to nobody.
insert into ro_module (uuid, moduleid, cnname, enname, funcurl, url, ifsso, moduletype, width, height, ssoid, icon, createtime, serialindex, memo) values ('mod-oa', 'mod-oa', 'OA办公', 'oa', 'http://127.0.0.1:8080/oa/index.jsp', 'http://127.0.0.1:8080/oa/index.jsp', 0, 0, 800, 600, null, 'images/doc.png', date '2024-01-01', 4, null);
insert into ro_appcatalogmodule (uuid, appcatalogid, moduleid, cnname, serialindex, status) values ('am-mail', 'app-office', 'mod-mail', '邮件', 1, 0);
insert into ro_appcatalogmodule (uuid, appcatalogid, moduleid, cnname, serialindex, status) values ('am-doc', 'app-office', 'mod-doc', '公文', 2, 0);
insert into ro_appcatalogmodule (uuid, appcatalogid, moduleid, cnname, serialindex, status) values ('am-news', 'app-pub', 'mod-news', '新闻发布', 1, 0);
-- 通知公告 is under 信息 for the public catalogue (publicJson.jsp); in no subsystem, granted to nobody.
insert into ro_module (uuid, moduleid, cnname, enname, funcurl, url, ifsso, moduletype, width, height, ssoid, icon, createtime, serialindex, memo) values ('mod-notice', 'mod-notice', '通知公告', 'notice', 'http://127.0.0.1:8080/usm/notice.jsp', 'http://127.0.0.1:8080/usm/notice.jsp', 0, 0, 600, 400, null, 'images/news.png', date '2024-01-01', 5, null);
insert into ro_appcatalogmodule (uuid, appcatalogid, moduleid, cnname, serialindex, status) values ('am-notice', 'app-pub', 'mod-notice', '通知公告', 2, 0);
insert into ro_sysmodule (uuid, systemid, moduleid) values ('sm-mail', 'system', 'mod-mail');
insert into ro_sysmodule (uuid, systemid, moduleid) values ('sm-news', 'system', 'mod-news');
insert into ro_sysmodule (uuid, systemid, moduleid) values ('sm-doc', 'system', 'mod-doc');
-- Rights: 邮件 to the whole org, 公文 to 张三, 新闻发布 to user group 新闻编辑 (李四).
insert into ro_usergroup (usergroupid, cnname, groupflag, serialindex) values ('grp-news', '新闻编辑', 0, 1);
insert into ro_grpuser (usergroupid, personid) values ('grp-news', 'p-li');
insert into ro_orgright (orgid, moduleid) values ('org-root', 'mod-mail');
insert into ro_personright (personid, moduleid, righttype) values ('p-zhang', 'mod-doc', '1');
insert into ro_usergroupright (usergroupid, moduleid) values ('grp-news', 'mod-news');
-- The org framework's person data: 张三's desktop, SSO account, private groups and messages with 李四.
insert into org_desktopproperty (personid, backgroundcolor, fontcolor, themeid, wallpaperid, shortcut, autorun, quickstart) values ('p-zhang', '3A6EA5', 'FFFFFF', 'vistablue', 'emotion', '["mail-win","doc-win"]', '[]', '["mail-win"]');
insert into org_sso (ssoid, name, logonurl, invalidateurl, invalidatetime) values ('sso-oa', 'OA', 'http://127.0.0.1:8080/usm/sso-demo?user=$username&pwd=$password', 'http://127.0.0.1:8080/usm/sso-demo?error=1', 30);
insert into org_ssoperson (id, personid, ssoid, username, password) values ('ssop-zhang-oa', 'p-zhang', 'sso-oa', 'zhang', 'oa123');
insert into org_privategroup (groupid, personid, name, grouptype, isdefault) values ('pg-zhang-friends', 'p-zhang', '我的好友', 'PRIVATE', 1);
insert into org_privategroup (groupid, personid, name, grouptype, isdefault) values ('pg-zhang-office', 'p-zhang', '委托授权组', 'OFFICE', 0);
insert into org_privategroupperson (groupid, personid) values ('pg-zhang-friends', 'p-li');
insert into org_privategroupperson (groupid, personid) values ('pg-zhang-office', 'p-wang');
insert into org_msg (msgid, sendid, formid, title, body, msgtype, status, event, activityinstid, processinstid, sendtime) values ('msg-1', 'p-li', 'p-zhang', '张三', '下午三点开会', 'PRIVATE', 'READED', null, null, null, timestamp '2024-05-06 10:00:00');
insert into org_msg (msgid, sendid, formid, title, body, msgtype, status, event, activityinstid, processinstid, sendtime) values ('msg-2', 'p-zhang', 'p-li', '李四', '好的，准时到', 'PRIVATE', 'NORMAL', null, null, null, timestamp '2024-05-06 10:05:00');
