/*
 * Wraps a file as a StreamSource and can turn its whole contents into a gzip-compressed
 * ReportModel file entry. openStream returns null when the path is missing or is not a regular
 * file. In that case gzipContents and toProtoBody also return null, as they do on any read error.
 * The entry's filename is key, while getName reports name.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class CompressedFileBody implements StreamSource
{
    public final String key;
    public final String name;
    public final File file;

    public CompressedFileBody(String key, String name, File file)
    {
        this.key = key;
        this.name = name;
        this.file = file;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public InputStream openStream()
    {
        if (file.exists() && file.isFile())
        {
            try
            {
                return new FileInputStream(file);
            }
            catch (FileNotFoundException e)
            {
                return null;
            }
        }
        return null;
    }

    @Override
    public ReportModel.FilePayload.FileEntry toProtoBody()
    {
        byte[] body = gzipContents();
        if (body != null)
            return ReportModel.FilePayload.FileEntry.builder().setContents(body).setFilename(key).build();
        return null;
    }

    public final byte[] gzipContents()
    {
        try (final InputStream is = openStream();
             final ByteArrayOutputStream compressed = new ByteArrayOutputStream();
             final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(compressed))
        {
            // Returning here is allowed because try-with-resources skips closing a null resource.
            // The empty gzip stream that was already opened is still closed.
            if (is == null)
                return null;

            byte[] buffer = new byte[8192];
            int count;
            // Reads in 8 KB chunks until read returns -1 at end of file.
            while ((count = is.read(buffer)) > 0)
            {
                gzipOutputStream.write(buffer, 0, count);
            }
            // finish writes the remaining compressed data and the gzip trailer. Without it,
            // toByteArray would return an incomplete stream, since closing happens only after the
            // return value is taken.
            gzipOutputStream.finish();

            return compressed.toByteArray();
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
