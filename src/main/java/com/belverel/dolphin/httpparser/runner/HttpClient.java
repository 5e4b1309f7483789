/*
 * Sends the request described by an HttpCollectConfig and returns the response body as a string.
 * getResponse builds a fresh client from a shared builder that follows redirects for any method,
 * picks GET or POST from the configured method name, and closes the client afterwards. Both
 * request methods take query parameters from entries typed Parameter through buildURI and set
 * headers from entries typed Header. They then set a JSON or XML content type. The status line is
 * only printed, so the body is returned whatever the status code.
 */
package com.belverel.dolphin.httpparser.runner;

import com.belverel.entity.datatask.dto.HttpTaskParamsDto;
import com.belverel.entity.plugins.HttpCollectConfig;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 后台接口客户端
 * </p>
 */
public class HttpClient {

    private static final HttpClientBuilder HTTP_CLIENT_BUILDER = HttpClients.custom().setRedirectStrategy(new DefaultRedirectStrategy() {
        @Override
        protected boolean isRedirectable(final String method) {
            return true;
        }
    });

    public static String getResponse(HttpCollectConfig httpCollectConfig) throws Exception {
        try (CloseableHttpClient client = HTTP_CLIENT_BUILDER.build()) {
            // Method names match without regard to case; any method other than GET or POST returns
            // an empty string without sending a request.
            if ("GET".equalsIgnoreCase(httpCollectConfig.getRequestMethod())) {
                return getRequest(httpCollectConfig, client);
            } else if ("POST".equalsIgnoreCase(httpCollectConfig.getRequestMethod())) {
                return postRequest(httpCollectConfig, client);
            } else {
                return "";
            }
        } catch (Exception e) {
            // Errors are printed and rethrown unchanged, so the caller still sees the original
            // exception.
            System.out.println("访问接口报错：" + e.getMessage());
            throw e;
        }
    }


    public static String getRequest(HttpCollectConfig httpCollectConfig, CloseableHttpClient client) throws Exception {
        HttpGet request = new HttpGet(buildURI(httpCollectConfig.getHttpUrl(), httpCollectConfig.getRequestParam()));
        for (HttpTaskParamsDto params : httpCollectConfig.getRequestParam()) {
            if ("Header".equalsIgnoreCase(params.getParamType())) {
                request.setHeader(params.getParamKey(), params.getParamValue());
            }
        }
        // For GET the content type is chosen from the getRequestBody value. It is set after the
        // custom headers, so it replaces a Header entry of the same name.
        if ("json".equalsIgnoreCase(httpCollectConfig.getRequestBody())) {
            request.setHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
        } else if ("xml".equalsIgnoreCase(httpCollectConfig.getRequestBody())) {
            request.setHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_XML.getMimeType());
        }
        CloseableHttpResponse response = client.execute(request);
        System.out.println(response.getStatusLine().toString());
        return EntityUtils.toString(response.getEntity(), httpCollectConfig.getEnCoding());
    }

    public static String postRequest(HttpCollectConfig httpCollectConfig, CloseableHttpClient client) throws Exception {
        HttpPost request = new HttpPost(buildURI(httpCollectConfig.getHttpUrl(), httpCollectConfig.getRequestParam()));
        // The configured request body is sent as the entity, encoded with the configured character
        // set.
        StringEntity entity = new StringEntity(httpCollectConfig.getRequestBody(), httpCollectConfig.getEnCoding());
        request.setEntity(entity);
        for (HttpTaskParamsDto header : httpCollectConfig.getRequestParam()) {
            if ("Header".equalsIgnoreCase(header.getParamType())) {
                request.setHeader(header.getParamKey(), header.getParamValue());
            }
        }
        // Here the content type follows getRequestBodyType. Because it is set after the loop, it
        // overrides any Content-Type given as a Header entry.
        if ("json".equalsIgnoreCase(httpCollectConfig.getRequestBodyType())) {
            request.setHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
        } else if ("xml".equalsIgnoreCase(httpCollectConfig.getRequestBodyType())) {
            request.setHeader(HTTP.CONTENT_TYPE, ContentType.APPLICATION_XML.getMimeType());
        }
        CloseableHttpResponse response = client.execute(request);
        System.out.println(response.getStatusLine().toString());
        return EntityUtils.toString(response.getEntity(), httpCollectConfig.getEnCoding());
    }

    private static URI buildURI(String url, List<HttpTaskParamsDto> requestParams) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        // Parameters pass through a HashMap, so a repeated key keeps its last value and the query
        // order need not follow the list. For example, entries page=1 and size=10 add both pairs
        // to the query of the given URL.
        for (HttpTaskParamsDto params : requestParams) {
            if ("Parameter".equalsIgnoreCase(params.getParamType())) {
                parameters.put(params.getParamKey(), params.getParamValue());
            }
        }
        URIBuilder uriBuilder = new URIBuilder(url);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            uriBuilder.addParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.build();
    }
}
