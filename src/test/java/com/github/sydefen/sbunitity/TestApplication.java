package com.github.sydefen.sbunitity;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

/**
 * The application the tests run the library in: Boot's auto-configuration (data source, MyBatis,
 * PageHelper, Redis, MVC) and a component scan of the DAO.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@ComponentScan("com.github.sydefen.sbunitity.dao.impl")
public class TestApplication {
}
