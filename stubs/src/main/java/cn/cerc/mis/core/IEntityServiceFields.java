// Stand-in for the framework's cn.cerc.mis.core.IEntityServiceFields, written from this program's callers.
package cn.cerc.mis.core;

import java.util.List;

// The fields of the four sides of an entity service.
public interface IEntityServiceFields {
    List<EntityServiceField> getHeadInFields();

    List<EntityServiceField> getBodyInFields();

    List<EntityServiceField> getHeadOutFields();

    List<EntityServiceField> getBodyOutFields();
}
