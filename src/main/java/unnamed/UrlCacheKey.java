/*
 * Cache key for a URL given as text or as a URL object, plus headers. The key string drives
 * equals, hashCode and the digest bytes, while getEncodedUrl and toUrl give a percent-encoded form
 * for loading. The derived values are computed on first use and kept in fields.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

/**
 * A class wrapping a URL and a set of headers to use as a cache key.
 */
public class UrlCacheKey extends GlideUrl implements InstallIdentifier {
  public final Headers headers;
  public final URL url;
  public final String stringUrl;
  /**
   * Only this lazy field is volatile; the others are filled without locking and may be computed
   * more than once, each time to an equal value.
   */
  public volatile byte[] cachedBytes;
  public String escapedUrl;
  public int hashCodeCache;
  public URL cachedUrl;

  public UrlCacheKey(String url) {
    this(url, Headers.DEFAULT);
  }

  public UrlCacheKey(URL url) {
    this(url, Headers.DEFAULT);
  }

  public UrlCacheKey(URL url, Headers headers) {
    super(url, headers);
    this.url = Preconditions.checkNotNull(url);
    // Each constructor sets exactly one of url and stringUrl; getKeyString relies on this.
    this.stringUrl = null;
    this.headers = Preconditions.checkNotNull(headers);
  }

  public UrlCacheKey(String url, Headers headers) {
    super(url, headers);
    this.url = null;
    // The text form must be non-empty, while the URL form need only be non-null.
    this.stringUrl = Preconditions.checkNotEmpty(url);
    this.headers = Preconditions.checkNotNull(headers);
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    messageDigest.update(getCacheKeyBytes());
  }

  public String getKeyString() {
    return stringUrl != null ? stringUrl : Preconditions.checkNotNull(url).toString();
  }

  public final byte[] getCacheKeyBytes() {
    if (cachedBytes == null) {
      cachedBytes = getKeyString().getBytes(CHARSET);
    }
    return cachedBytes;
  }

  public Map<String, String> getHeaders() {
    return headers.getHeaders();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UrlCacheKey) {
      UrlCacheKey other = (UrlCacheKey) o;
      // The same address given as text and as a URL object is equal when the text matches the
      // URL's toString.
      return getKeyString().equals(other.getKeyString())
          && headers.equals(other.headers);
    }
    return false;
  }

  public final String getEncodedUrl() {
    if (TextUtils.isEmpty(escapedUrl)) {
      String unescapedUrl = stringUrl;
      if (TextUtils.isEmpty(unescapedUrl)) {
        unescapedUrl = Preconditions.checkNotNull(url).toString();
      }
      // Reserved characters and '%' are in the allowed set, so an already escaped URL keeps its
      // escapes; a space becomes %20.
      escapedUrl = Uri.encode(unescapedUrl, "@#&=*+-_.,:!?()/~'%;$");
    }
    return escapedUrl;
  }

  public final URL toUrl() throws MalformedURLException {
    if (cachedUrl == null) {
      cachedUrl = new URL(getEncodedUrl());
    }
    return cachedUrl;
  }

  public URL getUrl() throws MalformedURLException {
    return toUrl();
  }

  @Override
  public int hashCode() {
    // 0 marks the cache as unset, so a key whose hash really is 0 is recomputed on each call.
    if (hashCodeCache == 0) {
      hashCodeCache = getKeyString().hashCode();
      hashCodeCache = 31 * hashCodeCache + headers.hashCode();
    }
    return hashCodeCache;
  }

  @Override
  public String toString() {
    return getKeyString();
  }
}
