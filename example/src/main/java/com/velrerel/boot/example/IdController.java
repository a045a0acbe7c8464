package com.velrerel.boot.example;

import com.velrerel.boot.commons.idworker.snowflake.SequenceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class IdController {

    @Autowired
    @Lazy
    @Qualifier("randomSequenceService")
    private SequenceService sequenceService;

    @GetMapping("/id")
    public long nextId() {
        return sequenceService.nextId();
    }
}
