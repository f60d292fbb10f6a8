/*
 * Callback contract the login step frames use to drive their host: request, resend and submit the
 * code, finish the profile, switch steps.
 */
package ir.elviro.rozbarg.new_ui.view_model.login;

import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;

public interface LoginIFace {

    void getPhoneConfirm(ButtonEx btnPhoneConf, String numberCode, String number);

    void sendPhoneConfirm(ButtonEx btnPhoneConf, String verConfCode);

    void completeProfile(ButtonEx btnCompleteProfile, String name, String imageUrl);

    void reSendPhoneConfirm();

    void loadPage(int page, boolean animate);

}
