/*
 * Posts a JSON body to a given URL and wraps the outcome in a ResultVO. On HTTP 200 the result
 * holds the body text; on any other status it holds the status code and the response text. A
 * shared client builder, set to follow redirects for any method, makes a fresh client for each
 * call, and that client is closed when the call ends.
 */
package com.belverel.dolphin.common.logs;

import com.belverel.datacenter.datadevelop.business.util.model.ResultVO;
import com.belverel.datacenter.datadevelop.business.util.utils.ResultVOUtil;

import java.nio.charset.StandardCharsets;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 后台接口客户端
 * </p>
 */
public class BackUrlHttpClient {
    private final static Logger log = LoggerFactory.getLogger(BackUrlHttpClient.class);
    /**
     * Overriding isRedirectable to return true makes the built clients follow redirects for POST
     * as well, where the default strategy follows them only for GET and HEAD.
     */
    private static final HttpClientBuilder HTTP_CLIENT_BUILDER = HttpClients.custom().setRedirectStrategy(new DefaultRedirectStrategy() {
        @Override
        protected boolean isRedirectable(final String method) {
            return true;
        }
    });

    public static ResultVO<String> postMessage(String url, String postBody) throws Exception {
        log.info("上报数据：{}", postBody);
        HttpPost request = new HttpPost(url);
        try (CloseableHttpClient client = HTTP_CLIENT_BUILDER.build()) {
            StringEntity entity = new StringEntity(postBody, StandardCharsets.UTF_8.name());
            request.setEntity(entity);
            request.setHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
            // Exceptions from the call or from reading the body are not caught here, so they reach
            // the caller through the throws clause.
            CloseableHttpResponse response = client.execute(request);
            if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                String resultStr = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8.name());
                log.info("上报结果：{}", resultStr);
                return ResultVOUtil.success(resultStr);
            } else {
                // Any status other than 200, other 2xx codes included, takes this error branch
                // with the code and the response text.
                return ResultVOUtil.error(response.getStatusLine().getStatusCode(), EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8.name()));
            }
        }
    }
}
