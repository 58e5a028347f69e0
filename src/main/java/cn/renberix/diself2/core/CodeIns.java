/*
 * Holds the decoded form of a run of machine instructions: JNIBridge.assemble and
 * JNIBridge.disassemble parse native JSON into a CodeIns whose list has one DataDTO per
 * instruction, each carrying its address, mnemonic, operand text and encoded bytes.
 */
package cn.renberix.diself2.core;

import java.util.Arrays;
import java.util.List;

import decoder.StringDecoder;

public class CodeIns {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One instruction. JNIBridge.writeBytes writes this object's bytes array into the file at the
     * offset it is given.
     */
    public static class DataDTO {

        private int address;
        private String mnemonic;
        private String op_str;
        private byte[] bytes;
        private String json;

        public int getAddress() {
            return address;
        }

        public void setAddress(int address) {
            this.address = address;
        }

        public String getMnemonic() {
            return mnemonic;
        }

        public void setMnemonic(String mnemonic) {
            this.mnemonic = mnemonic;
        }

        public String getOp_str() {
            return op_str;
        }

        public void setOp_str(String op_str) {
            this.op_str = op_str;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Equality uses address, mnemonic and op_str only, so bytes and json are ignored. Both
         * strings must be non-null on this side, because equals is called on them directly.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DataDTO dataDTO = (DataDTO) o;
            if (address != dataDTO.address) return false;
            if (!mnemonic.equals(dataDTO.mnemonic)) return false;
            return op_str.equals(dataDTO.op_str);
        }

        /**
         * Combines the same three fields as equals, so equal instructions get equal hash codes.
         */
        @Override
        public int hashCode() {
            int result = address;
            result = 31 * result + mnemonic.hashCode();
            result = 31 * result + op_str.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // The int address is widened to long before hex formatting, so a negative address such
            // as -1 prints as ffffffffffffffff rather than ffffffff.
            return StringDecoder.decode("==QPzNXZyRGZht3TURUY0FGR") + Long.toHexString(address) + StringDecoder.decode("=0zclRXeiBCL") + Arrays.toString(bytes) + StringDecoder.decode("n0zYp52btVmbtBCL") + mnemonic + '\'' + StringDecoder.decode("==wJ9IHdz9FcvBCL") + op_str + '\'' + '}';
        }
    }
}
