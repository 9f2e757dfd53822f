package site.obvoro.common.ord.services;

import cn.cerc.mis.plugins.Plugin;

/**
 * Corp plugin: a sales order made from a delivery note takes the note's number into its document
 * management number (CorpConfig.createODTakeNoToManageNo).
 */
public interface Plugin_ODNoToManageNo extends Plugin {
}
