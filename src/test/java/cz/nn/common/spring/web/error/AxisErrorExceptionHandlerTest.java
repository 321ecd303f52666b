package cz.nn.common.spring.web.error;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class AxisErrorExceptionHandlerTest {

    @RestController
    static class FailingController {

        @GetMapping("/range")
        String range() {
            AxisErrorResponse response = ExceptionCodesUtils.prepareAxisErrorResponse(
                    GeneralExceptionCodes.VALUE_OUT_OF_RANGE, 422, 5000, 0, 3600);
            response.getError().addParameterError("callDuration", "OUT_OF_RANGE");
            throw new AxisErrorException(response);
        }

        @GetMapping("/file")
        String file() {
            // the result is ignored, as GlobalSettingsController does: the call must throw itself
            AxisErrorException.reportInvalidValue("file", "Unable to extract data");
            return "not reached";
        }
    }

    private final MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new FailingController())
            .setControllerAdvice(new AxisErrorExceptionHandler())
            .build();

    @Test
    void answersWithStoredStatusAndErrorBody() throws Exception {
        mockMvc.perform(get("/range"))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.httpStatus").value(422))
                .andExpect(jsonPath("$.error.message").value("Value [5000] is out of range [0, 3600]."))
                .andExpect(jsonPath("$.error.messageKey").value("value.out.of.range"))
                .andExpect(jsonPath("$.error.messageParams[0]").value(5000))
                .andExpect(jsonPath("$.error.parameterErrors[0].param").value("callDuration"))
                .andExpect(jsonPath("$.error.parameterErrors[0].value").value("OUT_OF_RANGE"));
    }

    @Test
    void reportInvalidValueThrowsWithParameterError() throws Exception {
        mockMvc.perform(get("/file"))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.message").value("Invalid value of [file]. Unable to extract data"))
                .andExpect(jsonPath("$.error.parameterErrors[0].param").value("file"))
                .andExpect(jsonPath("$.error.parameterErrors[0].value").value("INVALID_VALUE"));
    }
}
