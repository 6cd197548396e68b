-- Stand-in for the other system's ("rise") tables (not this project's code), with the columns the
-- importers and the reminder push of plugins/nds read. Served as the rise database by StandIns.
create table risenet_department (department_guid varchar(64) primary key, superior_guid varchar(64), department_name varchar(200), department_shortdn varchar(200), tabindex int);
create table risenet_employee (employee_guid varchar(64) primary key, employee_name varchar(100), employee_loginname varchar(100), employee_officephone varchar(50), tabindex int, department_guid varchar(64));
create table risenet_rtx_msg (title varchar(400), rtxcontent varchar(2000), httpurl varchar(1000), senduser varchar(100), sendloginname varchar(400), ctime timestamp, issend int);
create table risenet_usergroupdefine (usergroup_guid varchar(64) primary key, usergroup_name varchar(200), tabindex int);
create table risenet_usergroupmembers (usergroup_guid varchar(64), employee_guid varchar(64));
create table office_workflowdefine (workflow_guid varchar(64) primary key, workflow_name varchar(200));
create table office_usergroupdefine (usergroup_guid varchar(64) primary key, usergroup_name varchar(200), tabindex int, workflow_guid varchar(64));
create table office_usergroupmembers (usergroup_guid varchar(64), employee_guid varchar(64), tabindex int);
create table office_workflowdeedboxdefine (deedbox_guid varchar(64) primary key, deedbox_caption varchar(200), usergroup_guid varchar(64));
-- folder_type 1 = folder, 2 = module; inherit 1 = keeps its own grants, 0 = takes its folder's
create table office_workflowfolderdefine (deedbox_guid varchar(64), superior_guid varchar(64), folder_guid varchar(64) primary key, folder_name varchar(200), folder_type int, folder_url varchar(1000), inherit int);
-- role_type 110/120 = user group, 140 = org, 150 = person
create table office_workflowapppermission (object_guid varchar(64), role_type int, role_guid varchar(64), role_name varchar(200));
