// Stand-in for ksoap2-android: lets an envelope send byte[] properties as xsd:base64Binary.
package org.ksoap2.serialization;

public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
