/*
 * A decodable list of MatSupplier items; newInstance hands DataList a fresh, empty MatSupplier for
 * each element to fill.
 */
package com.example.classes;

import com.example.entitybase.DataList;

import java.io.Serializable;

public class MatSupplierList extends DataList<MatSupplier> implements
                Serializable{

    private static final long serialVersionUID = 2191382951323737340L;

    @Override
    public MatSupplier newInstance() {
        return new MatSupplier();
    }

}
