-- Stand-in for the workflow engine's tables (not this project's code): activity instances read by
-- net.symevan.bpm.engine.WorkflowClientService from the bpm pool (the org database).
create table bpm_activityinst (activityinstid varchar(64) primary key, processinstid varchar(64), starterpersonid varchar(64), filetitle varchar(400));
insert into bpm_activityinst (activityinstid, processinstid, starterpersonid, filetitle) values ('act-1', 'proc-1', 'p-zhang', '关于测试的请示');
