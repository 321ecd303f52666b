/*
 * Stand-in for the maker's shared web library (cz.nn.common.spring.web.page): wraps a whole,
 * unpaged list as {"data": [...]}.
 */
package cz.nn.common.spring.web.page;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class UnpagedCollectionWrapper<T> {

    private List<T> data;
}
