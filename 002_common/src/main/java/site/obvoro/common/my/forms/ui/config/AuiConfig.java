package site.obvoro.common.my.forms.ui.config;

import org.springframework.stereotype.Component;

/**
 * Names of the script pages (React pages of the site) the forms draw, each value equal to its
 * field's name, as in the older site.obvoro.common.core.AuiConfig.
 */
@Component
public class AuiConfig {
    public final String FrmLogin = "FrmLogin";
    public final String FrmMyContact = "FrmMyContact";
    public final String FrmMyContactDetail = "FrmMyContactDetail";
    public final String FrmMessage = "FrmMessage";
    public final String FrmMessageDetails = "FrmMessageDetails";
    public final String AdPlayerMC = "AdPlayerMC";
    public final String FrmPrivacyRightCN = "FrmPrivacyRightCN";
    public final String FrmPrivacyRightEN = "FrmPrivacyRightEN";
    public final String FrmPrivacyRightTW = "FrmPrivacyRightTW";
    public final String FrmUserAgreementCN = "FrmUserAgreementCN";
    public final String FrmUserAgreementEN = "FrmUserAgreementEN";
    public final String FrmUserAgreementTW = "FrmUserAgreementTW";
    public final String FrmDriverPrivacyRight = "FrmDriverPrivacyRight";
    public final String VisualCustom = "VisualCustom";
}
