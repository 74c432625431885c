/*
 * Encodes text as a barcode image in any of thirteen formats by choosing the matching
 * format-specific writer and passing the call on to it. Each call builds a new writer, so calls
 * share no writer state. The four-argument overload forwards with null hints, so both overloads
 * take the same path.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

public final class MultiFormatWriter implements Writer {

    @Override
    public BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width,
                                  int height,
                                  Map<EncodeHintType,?> hints) throws WriterException {
        Writer writer;
        // A null format makes the switch itself throw NullPointerException before any writer is
        // chosen.
        switch (format) {
            case EAN_8:
                writer = new EAN8Writer();
                break;
            case EAN_13:
                writer = new EAN13Writer();
                break;
            case UPC_A:
                writer = new UPCAWriter();
                break;
            case QR_CODE:
                writer = new QRCodeWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            // All the writers are ZXing's, from the imports.
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ITFWriter();
                break;
            case PDF_417:
                writer = new PDF417Writer();
                break;
            case CODABAR:
                writer = new CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            case UPC_E:
                writer = new UPCEWriter();
                break;
            default:
                // BarcodeFormat values with no case here, such as MAXICODE or RSS_14, arrive here
                // and are rejected with IllegalArgumentException rather than WriterException.
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        // The format is passed on again, and width, height and hints go through untouched, so the
        // rules on size and options are those of the chosen writer.
        return writer.encode(contents, format, width, height, hints);
    }

    @Override
    public BitMatrix encode(String contents,
                                  BarcodeFormat format,
                                  int width,
                                  int height) throws WriterException {
        // Null hints means no encoding options are given.
        return encode(contents, format, width, height, null);
    }

}
