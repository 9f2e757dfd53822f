-- The first firm of a new database and its users (loaded at every start after schema.sql; inserts only what
-- is missing). 99900101 is the user that background tasks sign in as (ProducerHandle); 99900102 is the
-- first person's user (README: "Sign in"); a new device of it is verified by a code texted to its mobile.
INSERT INTO ourinfo (CorpNo_, ShortName_, Name_, Industry_, IndustryCode_, Original_, Enabled_, Status_)
SELECT '999001', 'obvoro', 'obvoro', '', '', 1, 1, 1 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM ourinfo WHERE CorpNo_ = '999001');
-- the firm's manager phone, which a firm signs up with (a customer made of the firm takes it: SvrApplyLink.agreeApplySup)
UPDATE ourinfo SET ManagerPhone_ = '13700000102' WHERE CorpNo_ = '999001' AND ManagerPhone_ IS NULL;
INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_, SecurityLevel_)
SELECT '999001', '99900101', UUID(), 'task', '', 1, 0, 0, '<password>', 1, 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM s_userinfo WHERE Code_ = '99900101');
INSERT INTO s_userinfo (CorpNo_, Code_, ID_, Name_, RoleCode_, Enabled_, Lock_, Encrypt_, Password_, SuperUser_, SecurityLevel_, Mobile_)
SELECT '999001', '99900102', UUID(), 'admin', '', 1, 0, 0, 'admin', 1, 0, '13700000102' FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM s_userinfo WHERE Code_ = '99900102');
-- The firm's first department (a first-level department: a code of 8 characters), and both first users belong to it.
INSERT INTO dept (CorpNo_, Code_, Name_, Positions_, Amount_, Depute_, Disable_, CalType_, MakeDept_, UpdateUser_, UpdateDate_,
  AppUser_, AppDate_, UpdateKey_, PersonMachineryNum_)
SELECT '999001', '10010001', '总部', '主管,员工', 0, 0, 0, 0, 0, '99900102', NOW(), '99900102', NOW(), UUID(), 0 FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM dept WHERE CorpNo_ = '999001' AND Code_ = '10010001');
UPDATE s_userinfo SET DeptCode_ = '10010001'
WHERE Code_ IN ('99900101', '99900102') AND (DeptCode_ IS NULL OR DeptCode_ = '');
-- The first users' accounts (AccountID_ = the user's ID_), signing in by their mobile.
INSERT INTO s_account (AccountID_, LoginMobile_, LastLoginUser_, Enabled_, Lock_, VerifyTimes_, CreateTime_, UpdateTime_)
SELECT u.ID_, u.Mobile_, u.Code_, 1, 0, 0, NOW(), NOW() FROM s_userinfo u
WHERE u.Code_ IN ('99900101', '99900102') AND NOT EXISTS (SELECT 1 FROM s_account a WHERE a.AccountID_ = u.ID_);
-- The apps the download page (FrmInstall) names: the phone app, the Windows print server and the TV app, each with
-- its first version (no file to download is held here).
INSERT INTO t_project (CreateDate_, CreateUser_, UpdateDate_, UpdateUser_, ID_, Name_, LogoUrl_, Remark_, AppCode_, SupportOS_,
  CustomCorpNo_, IsHide_)
SELECT NOW(), '99900102', NOW(), '99900102', UUID(), a.Name_, '', a.Remark_, a.AppCode_, a.SupportOS_, '', 0 FROM (
  SELECT 'obvoro' AS Name_, '手机版' AS Remark_, 'vine-android-standard' AS AppCode_, 0 AS SupportOS_
  UNION ALL SELECT '打印服务', 'Windows 版打印服务', 'vine-print-server', 2
  UNION ALL SELECT 'obvoro 看板', '安卓电视版', 'obvoro-tv', 0) a
WHERE NOT EXISTS (SELECT 1 FROM t_project p WHERE p.AppCode_ = a.AppCode_);
INSERT INTO t_version (CreateDate_, CreateUser_, UpdateDate_, UpdateUser_, ID_, AppCode_, Version_, Device_, Size_, Type_,
  DownloadUrl_, Remark_, DownSum_, Update_, IncUpdate_)
SELECT NOW(), '99900102', NOW(), '99900102', UUID(), p.AppCode_, '1.0.0', CASE p.SupportOS_ WHEN 2 THEN 'pc' ELSE 'android' END,
  '', 3, '', '', 0, 0, 0 FROM t_project p
WHERE p.AppCode_ IN ('vine-android-standard', 'vine-print-server', 'obvoro-tv')
  AND NOT EXISTS (SELECT 1 FROM t_version v WHERE v.AppCode_ = p.AppCode_);
-- The industries the code names (SystemIndustry, "系统行业都写在这里", and TAppCusInfo.createCorpNo looks 贸易业普及版
-- up by its name), in use (Used_ 1).
INSERT INTO industryInfo (It_, Code_, Name_, Used_, Original_, UpdateUser_, UpdateDate_, AppUser_, AppDate_)
SELECT i.It_, i.Code_, i.Name_, 1, 1, '99900102', NOW(), '99900102', NOW() FROM (
  SELECT 1 AS It_, 'PT001' AS Code_, '平台管理中心' AS Name_
  UNION ALL SELECT 2, 'HZJS01', '货主企业标准版'
  UNION ALL SELECT 3, 'HZ01', '货主'
  UNION ALL SELECT 4, 'WLHY001', '网络货运'
  UNION ALL SELECT 5, 'WL-SJ1', '司机'
  UNION ALL SELECT 6, 'WX001', '维修厂'
  UNION ALL SELECT 7, 'YJ003', '渔具普及版'
  UNION ALL SELECT 8, '贸易业普及版', '贸易业普及版'
  UNION ALL SELECT 9, '制造业普及版', '制造业普及版') i
WHERE NOT EXISTS (SELECT 1 FROM industryInfo n WHERE n.Code_ = i.Code_);
-- The firm's default warehouse 仓库 (option DefaultCWCode), as the trade server's call for a new firm writes it
-- (ApiPartStockImpl.appendDefault): a product or a production order needs it.
INSERT INTO stockcwlist (CorpNo_, CWCode_, It_, InUse_, OutUse_, Temp_, Default_, Disable_, NotScan_, UpdateUser_, UpdateDate_,
  AppUser_, AppDate_, UpdateKey_)
SELECT '999001', '仓库', 1, 0, 0, 0, 1, 0, 0, '99900101', NOW(), '99900101', NOW(), CONCAT('{', UPPER(UUID()), '}') FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM stockcwlist WHERE CorpNo_ = '999001' AND CWCode_ = '仓库');
-- The firm's base currency CNY, as SvrCurrency.appendDefault writes it (a head marked Default_ and its rate 1 from
-- today): a sales slip (CurrencyRate) needs it.
INSERT INTO currencyh (CorpNo_, Code_, Name_, Point_, Disable_, Default_, Remark_, NewRate_, UpdateUser_, UpdateDate_, AppUser_,
  AppDate_)
SELECT '999001', 'CNY', 'CNY', 2, 0, 1, '', 1, '99900102', NOW(), '99900102', NOW() FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM currencyh WHERE CorpNo_ = '999001' AND Code_ = 'CNY');
INSERT INTO currencyb (CorpNo_, Code_, It_, Rate_, EffectDate_)
SELECT '999001', 'CNY', 1, 1, CURDATE() FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM currencyb WHERE CorpNo_ = '999001' AND Code_ = 'CNY');
