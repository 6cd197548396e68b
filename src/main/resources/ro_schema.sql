-- Tables of this system's own organisation database ("org" pool) that the project's SQL names.
-- Columns follow the given SQL; run on HSQLDB in Oracle syntax mode.
create table ro_org (uuid varchar(64), orgid varchar(64) primary key, cnname varchar(200), parentorgid varchar(64), memo varchar(200), serialindex varchar(20), orgtype varchar(10));
create table ro_person (uuid varchar(64), personid varchar(64) primary key, cnname varchar(100), enname varchar(100), sex int, marry int, politicalstat int, mobile varchar(50), indextype varchar(20), dome varchar(20));
create table ro_personaccount (uuid varchar(64), personid varchar(64), userid varchar(100), password varchar(100));
create table ro_orgperson (uuid varchar(64), orgid varchar(64), personid varchar(64));
create table ro_application (uuid varchar(64), appcatalogid varchar(64), parentappcatalogid varchar(64), systemid varchar(64), cnname varchar(200), enname varchar(200), apptype int, status int, funcurl varchar(500), icon varchar(200), serialindex varchar(20), memo varchar(200));
create table ro_module (uuid varchar(64), moduleid varchar(64), cnname varchar(200), enname varchar(200), funcurl varchar(1000), url varchar(1000), ifsso int, moduletype int, width int, height int, ssoid varchar(64), icon varchar(200), createtime date, serialindex int, memo varchar(200));
create table ro_appcatalogmodule (uuid varchar(64), appcatalogid varchar(64), moduleid varchar(64), cnname varchar(200), serialindex int, status int);
create table ro_sysmodule (uuid varchar(64), systemid varchar(64), moduleid varchar(64));
create table ro_usergroup (usergroupid varchar(64), cnname varchar(200), groupflag int, serialindex int);
create table ro_grpuser (usergroupid varchar(64), personid varchar(64));
create table ro_usergroupright (usergroupid varchar(64), moduleid varchar(64));
create table ro_orgright (orgid varchar(64), moduleid varchar(64));
create table ro_personright (personid varchar(64), moduleid varchar(64), righttype varchar(10));
create table ro_log (uuid varchar(64), personid varchar(64), personname varchar(100), orgname varchar(400), ip varchar(50), logintime timestamp, msg varchar(2000));
