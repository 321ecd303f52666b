/*
 * Stand-in for the maker's object mapper (cz.nn.nnmapper): runs one DML statement with named parameters.
 */
package cz.nn.nnmapper;

import java.util.Map;

public final class RsCommand {

    private RsCommand() {
    }

    public static void execute(DSConf dsConf, String sql, Map<String, ?> params) {
        Meta.write(() -> dsConf.getJdbc().update(sql, params));
    }
}
