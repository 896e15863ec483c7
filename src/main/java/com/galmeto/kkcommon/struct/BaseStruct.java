package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * Base of the data structures that are passed between screens (serialized into intents).
 */
public class BaseStruct implements Serializable {
    private static final long serialVersionUID = 1L;
}
