/*
 * Stand-in for the maker's shared security library (cz.nn.common.spring.web.security.json): a role
 * as listed in group and user JSON.
 */
package cz.nn.common.spring.web.security.json;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class RoleJson {

    private Integer id;
    private String name;
}
