package com.lanlanex.gkingujrati.ey_job;

import c.b.d.x.a_2;
import c.b.d.x.c_2;

import java.util.List;

public class JobRecord {

    @a_2
    @c_2("test")
    private List<String> items = null;

    public List<String> getItems() {
        return items;
    }
}
