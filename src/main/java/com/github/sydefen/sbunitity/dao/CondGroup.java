/*
 * Collects condition items that must all hold, added in order through the chainable addItem.
 * hasCondition is true only when some item has a non-empty condition list, so a group with no
 * items counts as having no condition.
 */
package com.github.sydefen.sbunitity.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询、修改、删除的条件组，其中所有项都须满足
 */
public class CondGroup {
    private final List<CondGroupItem> items = new ArrayList<>();

    public CondGroup addItem(CondGroupItem item) {
        items.add(item);
        return this;
    }

    public List<CondGroupItem> getItems() {
        return items;
    }

    public boolean hasCondition() {
        for (CondGroupItem item : items) {
            if (!item.getConditions().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
