-- The first firm of a new database and its users (loaded at every start after schema.sql; inserts only what
-- is missing). 99900101 is the user that background tasks sign in as (ProducerHandle); 99900102 is the
-- first person's user (README: "Sign in"); a new device of it is verified by a code texted to its mobile.
INSERT INTO ourinfo (CorpNo_, ShortName_, Name_, Industry_, IndustryCode_, Original_, Enabled_, Status_)
SELECT '999001', 'obvoro', 'obvoro', '', '', 1, 1, 1 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM ourinfo WHERE CorpNo_ = '999001');
INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_, SecurityLevel_)
SELECT '999001', '99900101', UUID(), 'task', '', 1, 0, 0, '<password>', 1, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM s_userinfo WHERE Code_ = '99900101');
INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_, SecurityLevel_, Mobile_)
SELECT '999001', '99900102', UUID(), 'admin', '', 1, 0, 0, 'admin', 1, 0, '13700000102' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM s_userinfo WHERE Code_ = '99900102');
