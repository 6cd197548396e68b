-- Stand-in for the org framework's own tables (outside code, not this project's): a person's
-- desktop and module settings, personal desktop modules, private groups, messages and SSO.
-- Read and written by net.symevan.common.org.impl.database. Runs after ro_schema.sql.
-- Readers do not wait for writers (the framework's update() may be left uncommitted by a caller).
SET DATABASE TRANSACTION CONTROL MVCC;
create table org_desktopproperty (personid varchar(64) primary key, backgroundcolor varchar(20), fontcolor varchar(20), themeid varchar(64), wallpaperid varchar(64), shortcut varchar(2000), autorun varchar(2000), quickstart varchar(2000));
create table org_moduleproperty (id varchar(64) primary key, personid varchar(64), moduleid varchar(64), x int, y int, width int, height int);
create table org_personmodule (id varchar(64) primary key, personid varchar(64), path varchar(500), modulestatus int, creattime timestamp, lastmodified timestamp);
create table org_privategroup (groupid varchar(64) primary key, personid varchar(64), name varchar(200), grouptype varchar(20), isdefault int);
create table org_privategroupperson (groupid varchar(64), personid varchar(64));
-- sendid: the person the message goes to; formid: the person it comes from
create table org_msg (msgid varchar(64) primary key, sendid varchar(64), formid varchar(64), title varchar(400), body varchar(4000), msgtype varchar(20), status varchar(20), event varchar(2000), activityinstid varchar(1000), processinstid varchar(64), sendtime timestamp);
-- logonurl names the account as $username and $password; invalidatetime in minutes
create table org_sso (ssoid varchar(64) primary key, name varchar(200), logonurl varchar(1000), invalidateurl varchar(1000), invalidatetime int);
create table org_ssoperson (id varchar(64) primary key, personid varchar(64), ssoid varchar(64), username varchar(100), password varchar(100));
