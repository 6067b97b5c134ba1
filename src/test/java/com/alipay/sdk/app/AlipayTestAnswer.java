package com.alipay.sdk.app;

/**
 * Test code alone turns the Alipay stand-in to answer paid (its hook is package-private).
 */
public final class AlipayTestAnswer {
    private AlipayTestAnswer() {
    }

    public static void paid(boolean paid) {
        PayTask.testOnlyAnswerPaid = paid;
    }
}
