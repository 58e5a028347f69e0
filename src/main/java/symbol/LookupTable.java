/*
 * Holds one static map, filled once when the class loads by an instance initializer, with a single
 * entry that maps a decoded key to a decoded value.
 */
package symbol;

import java.util.HashMap;

import decoder.StringDecoder;

public final class LookupTable {
    public static HashMap<String,String> stringTable = new HashMap<String,String>(){
      {
          put(StringDecoder.decode("jJnLx4SM"),StringDecoder.decode("ve65T2L5rBXYWyY5YyL5gwCNK07go/piljqilr5um/Jgpv6vlDqil7polDCLzoQvDi+nKWOimmejPWurNaOsVaOoKW+u3aOIsIjCNSa5NeY6R6L6Wy75yiL5my65X2a5NSa5u+L5gwSM"));
      }
    };
}
