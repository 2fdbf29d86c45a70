/*
 * Converts single objects and lists of T to and from byte arrays with Java serialization,
 * returning null instead of throwing on IOException or ClassNotFoundException.
 */
package br.com.belvenix.velotrack.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.List;

public class Serializador<T> {

    /**
     * obj and everything it references must be Serializable; otherwise NotSerializableException,
     * which is an IOException, makes this return null.
     */
    public byte[] serializarObjeto(T obj){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;

        try {

            out = new ObjectOutputStream(bos);
            out.writeObject(obj);

            // close flushes ObjectOutputStream's buffered data into bos; reading bos before that
            // could give an incomplete array.
            out.close();


            return bos.toByteArray();

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The list object itself is serialized, so its implementation must be Serializable too, as
     * ArrayList is.
     */
    public byte[] serializarLista(List<T> objs){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutput out = null;

        try {

            out = new ObjectOutputStream(bos);
            out.writeObject(objs);

            out.close();


            return bos.toByteArray();

        } catch (IOException e) {
            return null;
        }
    }


    public T deserializarObjeto(byte[] bytes)  {
        ObjectInput in = null;
        T objReturn;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // Because of type erasure this cast checks nothing. A stream holding another type
            // fails with ClassCastException only where the caller uses the result as T.
            objReturn = (T) in.readObject();
            in.close();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

        return objReturn;
    }

    public List<T> deserializarLista(byte[] bytes)  {
        ObjectInput in = null;
        List<T> objReturn;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            objReturn = (List<T>) in.readObject();
            in.close();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

        return objReturn;
    }

}
