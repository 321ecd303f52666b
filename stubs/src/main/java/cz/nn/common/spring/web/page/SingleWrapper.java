/*
 * Stand-in for the maker's shared web library (cz.nn.common.spring.web.page): wraps one returned
 * object as {"data": ...}.
 */
package cz.nn.common.spring.web.page;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class SingleWrapper<T> {

    private T data;
}
