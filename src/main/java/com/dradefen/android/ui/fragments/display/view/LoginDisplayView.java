/*
 * Inflates the login_view layout into this LinearLayout and looks up the title, username,
 * password, confirm-password and provider group once, in the constructor. The LoginDisplay methods
 * read and change those views. Each addSocialAuthProvider call appends a new provider view to the
 * group and returns it for the caller to fill. asView returns this, so callers can place the form
 * in their own hierarchy.
 */
package com.dradefen.android.ui.fragments.display.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.fragments.display.AuthProviderDisplay;
import com.dradefen.android.ui.fragments.display.LoginDisplay;

/**
 * The login form of layout login_view; social providers are appended to its social_network group.
 */
public class LoginDisplayView extends LinearLayout implements LoginDisplay {

  private TextView title;
  private EditText username;
  private EditText password;
  private EditText confirmPassword;
  private ViewGroup providers;

  public LoginDisplayView(Context aContext) {
    super(aContext);
    // Attaching to this makes the layout's views children of this view, so the lookups below find
    // them.
    LayoutInflater.from(aContext).inflate(R.layout.login_view, this, true);
    this.title = (TextView) this.findViewById(R.id.title);
    this.username = (EditText) this.findViewById(R.id.username);
    this.password = (EditText) this.findViewById(R.id.password);
    this.confirmPassword = (EditText) this.findViewById(R.id.confirm_password);
    this.providers = (ViewGroup) this.findViewById(R.id.social_network);
  }

  @Override
  public AuthProviderDisplay addSocialAuthProvider() {
    AuthProviderDisplayView _provider = new AuthProviderDisplayView(this.getContext());
    this.providers.addView(_provider);
    return _provider;
  }

  @Override
  public void setTitle(int aResourceId) {
    this.title.setText(aResourceId);
  }

  @Override
  public String getUsername() {
    // Reads the current text; an empty field gives an empty string rather than null.
    return this.username.getText().toString();
  }

  @Override
  public String getPassword() {
    return this.password.getText().toString();
  }

  @Override
  public String getConfirmPassword() {
    return this.confirmPassword.getText().toString();
  }

  @Override
  public void hideConfirmPassword() {
    // GONE also frees the field's space in the layout; getConfirmPassword still returns whatever
    // text the field holds.
    this.confirmPassword.setVisibility(View.GONE);
  }

  @Override
  public View asView() {
    return this;
  }

}
