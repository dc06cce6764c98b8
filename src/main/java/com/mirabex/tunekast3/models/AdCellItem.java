package com.mirabex.tunekast3.models;

/**
 * The item an ad cell of the main-screen feed shows (no fields are read from it yet).
 */
public class AdCellItem extends BaseModel {
	private static final long serialVersionUID = 8702411590262862470L;
}
