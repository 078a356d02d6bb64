/*
 * Wraps a BouncyCastle time-stamp response, giving its DER bytes for the requester and its token,
 * if there is one.
 */
package cn.selvatia.crypto.tsp;

import java.io.IOException;
import java.util.Objects;

import org.bouncycastle.asn1.ASN1Encoding;

/**
 * 时间戳响应（RFC 3161）
 *
 */
public class TimeStampResponse {

    private org.bouncycastle.tsp.TimeStampResponse bcResponse;

    public TimeStampResponse(org.bouncycastle.tsp.TimeStampResponse response) {
        bcResponse = response;
    }

    /**
     * 获取返回给请求方的DER编码数据
     */
    public byte[] getEncode() {
        try {
            // DER is requested explicitly, so the bytes sent back have a single canonical
            // encoding.
            return bcResponse.getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new RuntimeException("时间戳响应编码错误", e);
        }
    }

    /**
     * 获取时间戳，请求被拒绝时为null
     */
    public TimeStampToken getTimeStampToken() {
        org.bouncycastle.tsp.TimeStampToken token = bcResponse.getTimeStampToken();
        // BouncyCastle gives no token when the request was rejected, so null is passed through
        // instead of being wrapped.
        return Objects.isNull(token) ? null : new TimeStampToken(token);
    }
}
