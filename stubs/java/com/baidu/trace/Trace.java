/*
 * Stand-in for the Baidu trace SDK, which no registry serves: which trace service and which
 * tracked entity a LBSTraceClient reports for.
 */
package com.baidu.trace;

public class Trace {

    private final long serviceId;
    private final String entityName;
    private final boolean isNeedObjectStorage;

    public Trace(long serviceId, String entityName) {
        this(serviceId, entityName, false);
    }

    public Trace(long serviceId, String entityName, boolean isNeedObjectStorage) {
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.isNeedObjectStorage = isNeedObjectStorage;
    }
}
