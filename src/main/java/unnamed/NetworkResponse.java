/*
 * Holds an HTTP response: status code, body, network time, a not-modified flag and headers in two
 * forms. Every constructor ends in the six-argument one, and each derives the missing header form
 * from the one given. The two deprecated constructors build the list from the map; the list-based
 * constructor builds a case-insensitive map from the list. A null input stays null in both forms.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkResponse {
   public final byte[] data;
   public final Map<String, String> headers;
   public final List<HttpHeader> allHeaders;
   public final boolean notModified;
   public final long networkTimeMs;
   public final int statusCode;

   @Deprecated
   public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long networkTimeMs) {
      this(statusCode, data, headers, toAllHeaders(headers), notModified, networkTimeMs);
   }

   /**
    * Entry order follows the map's iteration order.
    */
   public static List<HttpHeader> toAllHeaders(Map<String, String> headers) {
      if (headers == null) {
         return null;
      } else if (headers.isEmpty()) {
         // An empty map becomes the shared immutable empty list.
         return Collections.emptyList();
      } else {
         List<HttpHeader> result = new ArrayList<>(headers.size());
         for(Map.Entry<String, String> entry : headers.entrySet()) {
            result.add(new HttpHeader(entry.getKey(), entry.getValue()));
         }

         return result;
      }
   }

   /**
    * The list can hold repeated names, but the map keeps only the last value per name; two
    * "Set-Cookie" headers leave only the second in the map, while the list still has both.
    */
   public static Map<String, String> toHeaderMap(List<HttpHeader> allHeaders) {
      if (allHeaders == null) {
         return null;
      } else if (allHeaders.isEmpty()) {
         return Collections.emptyMap();
      } else {
         // The case-insensitive order makes lookups such as "content-type" find "Content-Type".
         Map<String, String> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
         for(HttpHeader header : allHeaders) {
            result.put(header.getName(), header.getValue());
         }

         return result;
      }
   }

   public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<HttpHeader> allHeaders) {
      this(statusCode, data, toHeaderMap(allHeaders), allHeaders, notModified, networkTimeMs);
   }

   @Deprecated
   public NetworkResponse(byte[] data, Map<String, String> headers) {
      // Defaults to status 200, not modified false and a network time of 0.
      this(200, data, headers, false, 0L);
   }

   public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, List<HttpHeader> allHeaders, boolean notModified, long networkTimeMs) {
      this.statusCode = statusCode;
      this.data = data;
      this.headers = headers;
      if (allHeaders == null) {
         this.allHeaders = null;
      } else {
         // The read-only wrapper is a view, not a copy, so later changes to the caller's list
         // still show through; the headers map is stored exactly as given.
         this.allHeaders = Collections.unmodifiableList(allHeaders);
      }

      this.notModified = notModified;
      this.networkTimeMs = networkTimeMs;
   }
}
