%indent%if (Operator.%token.operation%.perform(%left%, %right%)) {
