/*
 * Holds process-wide settings for the validation HTTP client: two logging switches, the base URL
 * and redirect following. Every setter stores its value and then calls ServiceClient.reset, so the
 * next ServiceClient.service call rebuilds Retrofit, which reads these values again. Assigning a
 * public flag field directly skips that reset, so a client that is already built keeps its old
 * setup.
 */
package com.garrino.api.agentSmith;

public class AgentSmithConfig {

    public static boolean DEFAULT_RETROFIT_LOGGING = false;
    public static boolean DEFAULT_CURL_LOGGING = false;

    public static void setDefaultCurlLogging(boolean defaultCurlLogging) {
        DEFAULT_CURL_LOGGING = defaultCurlLogging;
        ServiceClient.reset();
    }

    public static void setDefaultRetrofitLogging(boolean defaultRetrofitLogging) {
        DEFAULT_RETROFIT_LOGGING = defaultRetrofitLogging;
        ServiceClient.reset();
    }

    /**
     * Starts at the PROD address; setApiServiceUrl(String) stores any string exactly as given.
     */
    private static String apiServiceUrl = DigiDomain.PROD.getUrl();

    private static boolean followRedirect;

    public static void setApiServiceUrl(DigiDomain digiDomain) {
        apiServiceUrl = digiDomain.getUrl();
        ServiceClient.reset();
    }

    public static void setApiServiceUrl(String apiServiceUrl) {
        AgentSmithConfig.apiServiceUrl = apiServiceUrl;
        ServiceClient.reset();
    }

    public static void setFollowRedirect(boolean followRedirect) {
        AgentSmithConfig.followRedirect = followRedirect;
        ServiceClient.reset();
    }

    public static String getApiServiceUrl() {
        return apiServiceUrl;
    }

    public static boolean isFollowRedirect() {
        return followRedirect;
    }

    public enum DigiDomain {
        PROD, PREPROD, TEST;

        private static String PROD_URL = "https://service.example/";
        private static String PREPROD_URL = "https://preprod.service.example/";
        private static String TEST_URL = "https://test.service.example/";

        /**
         * Private, so callers reach it only through setApiServiceUrl(DigiDomain); the default
         * branch is never taken for the three constants.
         */
        private String getUrl() {
            switch (this) {
                case PROD:
                    return PROD_URL;
                case PREPROD:
                    return PREPROD_URL;
                case TEST:
                    return TEST_URL;
                default:
                    return PROD_URL;
            }
        }
    }
}
