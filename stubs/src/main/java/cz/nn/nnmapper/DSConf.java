/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): the data source the mapper works on.
 * All statements go through a NamedParameterJdbcTemplate on the program's DataSource, so they
 * join Spring-managed transactions.
 */
package cz.nn.nnmapper;

import javax.sql.DataSource;

import lombok.Getter;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Getter
public class DSConf {

    private final NamedParameterJdbcTemplate jdbc;

    public DSConf(DataSource dataSource) {
        this.jdbc = new NamedParameterJdbcTemplate(dataSource);
    }
}
