/*
 * Holds an algorithm name, a data buffer and an optional IV, each buffer with its offset and
 * length, and exposes them through nl1's single-letter accessors.
 */
package unnamed;

public class CipherData implements nl1 {

        public String algorithm = null;
        public byte[] data = null;
        public int dataOffset = 0;
        public int dataLength = 0;
        public byte[] iv = null;
        public int ivOffset = 0;
        public int ivLength = 0;

        /**
         * Both arrays are cloned, so later changes by the caller do not reach this object. data
         * must be non-null while iv may be null, and offsets and lengths are stored as given
         * without checks.
         */
        public CipherData(String algorithm, byte[] data, int offset, int length, byte[] iv, int ivOffset, int ivLength) {
            this.algorithm = algorithm;
            this.data = (byte[])data.clone();
            this.dataOffset = offset;
            this.dataLength = length;

            this.iv = (iv == null) ? null : (byte[])iv.clone();
            this.ivOffset = ivOffset;
            this.ivLength = ivLength;
        }

        @Override
        public byte[] d() {
            return iv;
        }

        @Override
        public int a() {
            // Reports zero when there is no IV, whatever ivLength was passed.
            return (iv == null) ? 0/*no IV*/ : ivLength;
        }

        @Override
        public byte[] b()  {
            return data;
        }

        @Override
        public int f() {
            return dataLength;
        }

        @Override
        public int e() {
            return ivOffset;
        }

        @Override
        public int  c()  {
            return dataOffset;
        }
    }
