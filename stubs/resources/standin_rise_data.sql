-- Stand-in sample data of the other system ("rise"; not this project's code).
-- A new department under org-root, a new employee in it, and the employee p-zhang (already in the org database).
insert into risenet_department (department_guid, superior_guid, department_name, department_shortdn, tabindex) values ('dept-duc', 'org-root', '督查科', '区政府督查科', 4);
-- The department org-dev (already in the org database), and the rise root department, which SynOrgs skips.
insert into risenet_department (department_guid, superior_guid, department_name, department_shortdn, tabindex) values ('org-dev', 'org-it', '开发科', '信息中心开发科', 1);
insert into risenet_department (department_guid, superior_guid, department_name, department_shortdn, tabindex) values ('{56EEB15A-61F4-6440-A2EB-3DED5A7E9145}', null, '区政府', '区政府', 1);
insert into risenet_employee (employee_guid, employee_name, employee_loginname, employee_officephone, tabindex, department_guid) values ('p-zhao', '赵六', 'zhao', '0755-1234567', 5, 'dept-duc');
insert into risenet_employee (employee_guid, employee_name, employee_loginname, employee_officephone, tabindex, department_guid) values ('p-zhang', '张三', 'zhang', '0755-7654321', 2, 'org-dev');
-- One pending reminder for account zhang.
insert into risenet_rtx_msg (title, rtxcontent, httpurl, senduser, sendloginname, ctime, issend) values ('关于测试的请示', '请尽快办理关于测试的请示', '/risenet/instanceframe.jsp?instanceGuid=ins-1', '李四', 'zhang', timestamp '2024-05-06 09:30:00', 1);
-- User groups and their members.
insert into risenet_usergroupdefine (usergroup_guid, usergroup_name, tabindex) values ('rgrp-lead', '局领导', 1);
insert into risenet_usergroupmembers (usergroup_guid, employee_guid) values ('rgrp-lead', 'p-zhang');
insert into office_workflowdefine (workflow_guid, workflow_name) values ('wf-recv', '收文流程');
insert into office_usergroupdefine (usergroup_guid, usergroup_name, tabindex, workflow_guid) values ('ogrp-recv', '办理人', 1, 'wf-recv');
insert into office_usergroupmembers (usergroup_guid, employee_guid, tabindex) values ('ogrp-recv', 'p-li', 1);
-- A deedbox with a folder tree: 收文 (granted to rgrp-lead and org-it) holds a module that takes its
-- grants and a subfolder 领导批示 with grants of its own (p-li), which holds a module taking those
-- and a module with its own grant (p-wang).
insert into office_workflowdeedboxdefine (deedbox_guid, deedbox_caption, usergroup_guid) values ('box-doc', '公文箱', 'rgrp-lead');
insert into office_workflowfolderdefine (deedbox_guid, superior_guid, folder_guid, folder_name, folder_type, folder_url, inherit) values ('box-doc', 'box-doc', 'fld-recv', '收文', 1, null, 1);
insert into office_workflowfolderdefine (deedbox_guid, superior_guid, folder_guid, folder_name, folder_type, folder_url, inherit) values ('box-doc', 'fld-recv', 'mod-recv-reg', '收文登记', 2, '/risenet/instanceframe.jsp?workflowGuid=wf-recv', 0);
insert into office_workflowfolderdefine (deedbox_guid, superior_guid, folder_guid, folder_name, folder_type, folder_url, inherit) values ('box-doc', 'fld-recv', 'fld-sign', '领导批示', 1, null, 1);
insert into office_workflowfolderdefine (deedbox_guid, superior_guid, folder_guid, folder_name, folder_type, folder_url, inherit) values ('box-doc', 'fld-sign', 'mod-sign-read', '批示阅读', 2, '/risenet/instanceframe.jsp?workflowGuid=wf-sign-read', 0);
insert into office_workflowfolderdefine (deedbox_guid, superior_guid, folder_guid, folder_name, folder_type, folder_url, inherit) values ('box-doc', 'fld-sign', 'mod-sign-do', '批示办理', 2, '/risenet/instanceframe.jsp?workflowGuid=wf-sign-do', 1);
insert into office_workflowapppermission (object_guid, role_type, role_guid, role_name) values ('fld-recv', 110, 'rgrp-lead', '局领导');
insert into office_workflowapppermission (object_guid, role_type, role_guid, role_name) values ('fld-recv', 140, 'org-it', '信息中心');
insert into office_workflowapppermission (object_guid, role_type, role_guid, role_name) values ('fld-sign', 150, 'p-li', '李四');
insert into office_workflowapppermission (object_guid, role_type, role_guid, role_name) values ('mod-sign-do', 150, 'p-wang', '王五');
