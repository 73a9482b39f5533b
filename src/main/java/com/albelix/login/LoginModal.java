/*
 * Holds the styling for the login view's username field, password field, main button and link
 * button, plus optional LoginSettings. The constructor creates default style objects and leaves
 * the settings null, and BaseLoginActivity.addExtraButtons does nothing until they are set.
 */
package com.albelix.login;

import android.text.InputType;

import com.albelix.module.LoginSettings;

public class LoginModal {

  public enum LoginButtonType {

    LOGIN("LOGIN"), LINK("LINK") , REGISTER("REGISTER");

    private final String name;

    LoginButtonType(String type) {
      this.name = type;
    }

    @Override
    public String toString() {
      // Returns the exact upper-case text given to the constructor, so LOGIN prints as "LOGIN".
      return name;
    }

  }



  class LoginButtonStyle {

    public int backgroundColor;

    public String title;
    public String titleColor;

    public String font;

  }

  class LinkButtonStyle {

    public int backgroundColor;

    public String title;
    public String titleColor;

    public String font;

  }

  class UserNameStyle {
    /**
     * TYPE_CLASS_TEXT on its own gives plain, unmasked text input.
     */
    public int inputType = InputType.TYPE_CLASS_TEXT;

    public String placeHolder;
  }

  class PasswordStyle {
    public int inputType = InputType.TYPE_CLASS_TEXT;

    public String placeHolder;

  }

  public UserNameStyle usernameStype;

  public PasswordStyle passwordStyle;

  public LoginButtonStyle mainButtonStyle;

  public LinkButtonStyle linkButtonStyle;

  public LoginSettings loginSettings;
  public LoginModal() {

    usernameStype = new UserNameStyle();
    passwordStyle = new PasswordStyle();
    mainButtonStyle = new LoginButtonStyle();
    linkButtonStyle = new LinkButtonStyle();
    // Stays null until setLoginSettings is called.
    loginSettings = null;
  }

  public LoginSettings getLoginSettings() {
    return loginSettings;
  }

  public void setLoginSettings(LoginSettings loginSettings) {
    this.loginSettings = loginSettings;
  }
}
