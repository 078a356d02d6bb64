/*
 * Parses encoded RFC 3161 request bytes into a BouncyCastle request; an IOException during parsing
 * becomes a RuntimeException.
 */
package cn.selvatia.crypto.tsp;

import java.io.IOException;

/**
 * 时间戳请求（RFC 3161），由时间戳服务收到的编码解析
 *
 */
public class TimeStampRequest {

    private org.bouncycastle.tsp.TimeStampRequest bcRequest;

    public TimeStampRequest(byte[] encoded) {
        try {
            bcRequest = new org.bouncycastle.tsp.TimeStampRequest(encoded);
        } catch (IOException e) {
            throw new RuntimeException("解析时间戳请求错误", e);
        }
    }

    public org.bouncycastle.tsp.TimeStampRequest getBcRequest() {
        return bcRequest;
    }
}
