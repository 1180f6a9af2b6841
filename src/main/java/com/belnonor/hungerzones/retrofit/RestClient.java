package com.belnonor.hungerzones.retrofit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;
import retrofit.mime.TypedString;

/**
 * Builds the ApiService. The server's address is the system property "hungerzones.endpoint"
 * (for example http://127.0.0.1:8080); every callback takes the raw body as a String.
 */
public class RestClient {

    public static final String ENDPOINT_PROPERTY = "hungerzones.endpoint";

    private static ApiService apiService;
    private static String endpoint;

    public static synchronized ApiService getApiService() {
        String wanted = System.getProperty(ENDPOINT_PROPERTY);
        if (apiService == null || !wanted.equals(endpoint)) {
            apiService = new RestAdapter.Builder()
                    .setEndpoint(wanted)
                    .setConverter(new StringConverter())
                    .build()
                    .create(ApiService.class);
            endpoint = wanted;
        }
        return apiService;
    }

    /**
     * Hands the response body over as UTF-8 text, and sends a String as plain text.
     */
    static class StringConverter implements Converter {

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try (InputStream in = body.in()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } catch (IOException e) {
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            return new TypedString(String.valueOf(object));
        }
    }
}
