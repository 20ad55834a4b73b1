/*
 * Runs an OAuth2 authorization-code login against a Keycloak server inside a WebView. onCreate
 * builds an AuthorizationCodeFlow from the inherited apiConfig's KeycloakConfig. onCreateView uses
 * that flow to build the authorization URL with the out-of-band redirect URI, then sets up cookies
 * and loads the page. Cookie setup plants a remember-me cookie when an account name is given and
 * clears all cookies otherwise. When the WebView navigates to a URL containing the response-code
 * endpoint, the code is extracted and exchanged for tokens by a TokenRequestTask. That task
 * reports back to this fragment as its listener. onCreate must run before onCreateView, since
 * building the URL needs the flow.
 */
package com.garrino.oss.authentication.androidAccount.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.androidAccount.utils.TokenRequestTask;
import com.garrino.oss.authentication.auth.model.keycloak.KeycloakServer;
import com.garrino.oss.authentication.auth.model.keycloak.client.KeycloakConfig;
import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

public class KeycloakLoginFragment extends BaseAuthenticationFragment {

    /**
     * Built once in onCreate. Used both to build the authorization URL and to create the token
     * request for the returned code.
     */
    private AuthorizationCodeFlow authorizationFlow;

    private View progressView;


    private void initAuthorizationFlow() {
        KeycloakConfig keycloakConfig = apiConfig.getKeycloakConfig();

        // Arguments in order: bearer-header access method, HTTP transport, JSON factory, token
        // endpoint, client authentication, client id and authorization endpoint, all derived from
        // the same KeycloakConfig.
        authorizationFlow = new AuthorizationCodeFlow(
                BearerToken.authorizationHeaderAccessMethod(),
                new NetHttpTransport(),
                JacksonFactory.getDefaultInstance(),
                new GenericUrl(KeycloakServer.getTokenEndPointUrl(keycloakConfig)),
                KeycloakServer.getClientAuthentication(keycloakConfig),
                keycloakConfig.getClientId(),
                KeycloakServer.getAuthenticationEndPointUrl(keycloakConfig));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAuthorizationFlow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        // The out-of-band redirect URI. The token request in handleRedirectUrl sets the same
        // value, since the code exchange must repeat the redirect URI used here.
        String url = authorizationFlow.newAuthorizationUrl().setRedirectUri("urn:ietf:wg:oauth:2.0:oob").build();

        progressView = view.findViewById(R.id.progress);
        // Shown while the first page loads; onPageFinished hides it.
        progressView.setVisibility(View.VISIBLE);

        setupWebView((WebView) view.findViewById(R.id.webview), url);

        return view;
    }

    private void clearCookies(CookieManager cookieManager) {
        // API 21 and later clear cookies and flush them directly. Older versions go through
        // CookieSyncManager, which must be created before getInstance can be used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
            cookieSyncManager = CookieSyncManager.getInstance();
            cookieSyncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    /**
     * With an account name, adds a remember-me cookie for the login page. Without one, it removes
     * all cookies so no earlier WebView session carries over into this login.
     */
    private void applyRememberedAccount(String url) {
        CookieManager cookieManager = CookieManager.getInstance();

        String accountName = getAccountName();
        if(!TextUtils.isEmpty(accountName)) {
            setRememberMeCookie(accountName, url, cookieManager);
        } else {
            clearCookies(cookieManager);
        }
    }

    private String getAccountName() {
        // Returns null when the argument is absent, which leads to the cookie-clearing path.
        return getArguments().getString("KEY_ACCOUNT_NAME");
    }

    private void setRememberMeCookie(String accountName, String url, CookieManager cookieManager) {
        if(!TextUtils.isEmpty(accountName)) {
            // For an account name "user1" this sets "KEYCLOAK_REMEMBER_ME=username:user1", scoped
            // to the authorization URL.
            cookieManager.setCookie(url, "KEYCLOAK_REMEMBER_ME=username:"+accountName);
        }
    }

    private WebView setupWebView(WebView webView, String url) {

        // Cookies are set before loadUrl so the first request to the login page already carries
        // them.
        applyRememberedAccount(url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Fires on every finished page, so the progress view also stays hidden after later
                // navigations.
                progressView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the redirect page once the code
                // has been taken from it. Other URLs fall through to the default handling.
                return handleRedirectUrl(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);


        return webView;
    }


    private boolean handleRedirectUrl(String url){
        // A substring match, so any URL containing the response-code endpoint counts as the
        // redirect.
        if(url.contains(KeycloakServer.getResponseCodeEndPointUrl(apiConfig.getKeycloakConfig()))){

            String code = KeycloakServer.extractCode(url);

            AuthorizationCodeTokenRequest tokenRequest = authorizationFlow.newTokenRequest(code)
                    .setRedirectUri("urn:ietf:wg:oauth:2.0:oob");

            // The exchange runs off the main thread. Its outcome comes back through this
            // fragment's ResponseListener methods.
            new TokenRequestTask(KeycloakLoginFragment.this).execute(tokenRequest);

            return true;
        } else {
            return false;
        }
    }

}
