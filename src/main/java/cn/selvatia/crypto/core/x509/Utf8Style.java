/*
 * Changes Bouncy Castle's X.500 name encoding so the country (C) and email (E) attributes are
 * written as UTF8String, while every other attribute keeps BCStyle's encoding.
 */
package cn.selvatia.crypto.core.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class Utf8Style extends BCStyle {
    protected ASN1Encodable encodeStringValue(ASN1ObjectIdentifier oid, String value) {
        if(C.equals(oid) || E.equals(oid)) return new DERUTF8String(value);
        else return super.encodeStringValue(oid, value);
    }
}
